/*
 * Draws light rays bending around a heated gold nanoparticle as a Rutherford-style scattering
 * picture, using Processing for drawing and controlP5 for the controls. setup loads the images and
 * builds sliders and toggles; controlP5 routes each control to the public method of the same name,
 * which stores the value in a field. Each frame, draw reads those fields and calls getParms for an
 * impact parameter. getParms writes the orbit fields (xi, bxi, p, gam, phi0, thetaScat, f, ecc,
 * ecc1, ecc2). getRadius and the drawing code then read those fields, so getParms must run with
 * the intended impact parameter before them.
 */
import controlP5.ControlFont;
import controlP5.ControlP5;
import controlP5.Slider;
import controlP5.Toggle;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;

public class PhotonicRutherford_NoVideo extends PApplet {

//modified version removing 'video-functions and video camera requirement
    
    
    //declare controls
    ControlP5 controlP5;

    //declare images 
    PImage imBG;
    PImage imTr;
    PImage imnr;
    PImage imT0;
    PImage imn0;
    PImage imIdz;
    PImage imIhz;
    PImage imAuNP;
    PImage imAuLens;
    PImage imGreenLaser;
    PImage imRedLaser;
    PImage im_f;
    PImage im_feff;
    PImage im_dndT;
    PImage im_DT;
    PImage im_w0d;
    PImage im_bbyR;
    PImage im_R;
    PImage im_Rnm;
    PImage im_w0dnm;
    PImage im_b;
    PImage im_rmin;
    PImage im_n2RF;
    PImage im_n2;
    PImage im_fb;
    PImage im_phi0;
    PImage im_pbyb;
    PImage im_bxi;
    PImage im_gamma;
    PImage im_theta;
    PImage im_rminb;
    PImage destination;
    PImage source;

    //declare variables
    public int Pred;
    /**
     * Pixel radius of the particle; the impact-parameter and image-position sliders are scaled by
     * it, and the plots and click area are sized from it.
     */
    public int Radius = 40; //Au NP radius
    public int NPAlpha;
    public int Show_NPPlot = 1;
    /**
     * x is shared by the T(r) and n(r) plot loops and i indexes rays in the many-trajectory loop;
     * the pattern grid and warp2 declare their own local x and y.
     */
    public int x,y,i=1,strX=10;
    public int n2alpha;
    String strParam0="",strParam1="",strParam2="",strParam3="",strParam4="";
    String strParam5="",strParam6="";
    public float T0=25.0f;
    public float DT=200.0f;
    public float n0=1.46f;
    public float dndT=-3.6f;
    public float b=2.0f;
    public float DTMax=200.0f,nScale=1000.0f,TScale=0.6f;
    public float n0P=1.3f;
    public float NRays=70.0f; // #rays in many-particle image-mapping
    public float db=20;
    public float wd=200.0f;
    public float ecc,ecc1,ecc2,xi=0.0f,rmin=0.0f;
    public float p=0,gam=0,phi=0,phi0=0;
    /**
     * epsPhi keeps the trajectory sweeps just inside their angular end points, where the radius
     * expressions in getRadius grow without bound.
     */
    public float bxi=0,r=0,thetaScat=0,epsPhi=PI/200;
    public float Exaggeration=20.0f;
    public float f=0,bi,AmpG,feff=0,zR=PI*wd*wd/632,zp=0;
    int bh = 20,bw = 200,bx = 40,Tol = 50,TrPlotExtend=300,ArrL=12,ArrW=7;
    public PFont font,CP5font;
    public boolean ManyTrajToggle,GenTrajToggle;
    public boolean SingleTrajToggle,DrawShadowToggle,DrawRFShadowToggle;
    public boolean RFScattToggle,CheckerboardToggle,NetToggle,QuadsToggle,DoVideo=true,VideoToggle,CameraExists=false,SquaresToggle;
    /**
     * The many-ray loops run i up to NRays, so NRays must not exceed this array's length of 70.
     */
    public float[] b_vec  = new float[70]; //maximum=NRays
    int BoxW=15,dx,dy;
    /**
     * Starting image-plane offset of -2.2*Radius = -88 px, which puts the image plane left of the
     * particle centre.
     */
    public float phiXY,z=-2.2f*Radius,X1,Y1,X2,Y2,X3,Y3,X4,Y4,y1,y2,y3,y4,b1,b2,b3,b4,yn;
    float cr,cg,cb;int xv,yv;
     
    
     
   public void setup() {
   // Overrides the initial zR so the term zp/zR in the beam-width formula is effectively zero.
   // With zp = 0, the many-trajectory beam width becomes wd/sqrt(2).
   this.zR=1000000000;
   // Everything below assumes this 1000x800 window, with the particle centre at (500,400).
   size(1000,800);
   smooth();
   frameRate(27);
   CameraExists=false;
   // background(imBG) in draw requires this image to be exactly the window size, 1000x800.
   imBG = loadImage("BG.jpg");
   imAuLens = loadImage("AuLens.png");
   imAuNP = loadImage("AuNP.png");
   imTr = loadImage("Tr.png");
   imnr = loadImage("nr.png");
   imn0 = loadImage("n0.png");
   imT0 = loadImage("T0.png");
   imIhz = loadImage("Ihz.png");
   imIdz = loadImage("Idz.png");
   destination = createImage(imBG.width, imBG.height, ARGB);
    im_f = loadImage("formula_f.png");
    im_feff = loadImage("formula_feff.png");
    im_dndT = loadImage("formula_dndT.png");
    im_DT = loadImage("formula_DT.png");
    im_w0d = loadImage("formula_w0d.png");
    im_bbyR = loadImage("formula_bbyR.png");
    im_R = loadImage("formula_R.png");
    im_Rnm = loadImage("formula_Rnm.png");
    im_w0dnm = loadImage("formula_w0dnm.png");
    im_b = loadImage("formula_b.png");
    im_rmin = loadImage("formula_rmin.png");
    im_n2RF = loadImage("formula_n2RF.png");
    im_n2 = loadImage("formula_n2.png");
    im_fb = loadImage("formula_fb.png");
    im_phi0 = loadImage("formula_phi0.png");
    im_pbyb = loadImage("formula_pbyb.png");
    im_bxi = loadImage("formula_bxi.png");
    im_gamma = loadImage("formula_gamma.png");
    im_theta = loadImage("formula_theta.png");
    im_rminb = loadImage("formula_rminb.png");
    
   imGreenLaser = loadImage("GreenLasers.png");
   imRedLaser = loadImage("RedLasers.png");
   // Fonts
   font = createFont("Arial", 12);
   textFont(font);

    //Main controls
    controlP5 = new ControlP5(this);
    ControlFont cf_own = new ControlFont(font);controlP5.setControlFont(cf_own);
    // addSlider takes (name, min, max, start, x, y, width, height). The name must match a callback
    // method below, because that is how controlP5 delivers the value. setValue afterwards pushes
    // the field's starting value through that callback.
    Slider sliderDT = controlP5.addSlider("DT",0,DTMax,0,20,720,bw,bh);sliderDT.setValue(DT);
    Slider sliderExaggeration = controlP5.addSlider("exaggeration",1,40,0,820,720,bw/2,bh);sliderExaggeration.setValue(Exaggeration);
    // The slider shows the coefficient in units of 1e-4. The dndT callback rescales it, so
    // setValue(-3.6) further down leaves the field at -3.6e-4.
    Slider sliderDndT = controlP5.addSlider("dndT",-5.1f,5.1f,0,20,690,bw,bh);
    // The range -9..9 is in particle radii; the callback multiplies by Radius, so the starting
    // value 2 gives b = 80 px.
    Slider sliderImpactParameter = controlP5.addSlider("impactparameter",-9,9,0,20,660,bw,bh);
    Slider sliderBeamWaist = controlP5.addSlider("beamwaist",50,800,0,20,630,bw,bh);sliderBeamWaist.setValue(wd);
    Toggle toggleManyTraj = controlP5.addToggle("ManyTraj",ManyTrajToggle,20,580,20,20);toggleManyTraj.setValue(false);
    Toggle toggleSingleTraj = controlP5.addToggle("SingleTraj",SingleTrajToggle,80,580,20,20);toggleSingleTraj.setValue(true);
    Toggle toggleShadow = controlP5.addToggle("Shadow",DrawShadowToggle,880,550,20,20)  ;toggleShadow.setValue(false);
    Toggle toggleRFShadow = controlP5.addToggle("RFShadow",DrawRFShadowToggle,930,550,20,20)  ;toggleRFShadow.setValue(false);
    Toggle toggleRFScatt = controlP5.addToggle("RFScatt",RFScattToggle,820,550,20,20)  ;toggleRFScatt.setValue(false);
    Toggle toggleNet = controlP5.addToggle("Net",NetToggle,970,610,20,20)  ;toggleNet.setValue(false);
    Toggle toggleCheckerboard = controlP5.addToggle("Checkerboard",CheckerboardToggle,920,610,20,20)  ;toggleCheckerboard.setValue(false);
    Toggle toggleQuads = controlP5.addToggle("Quads",QuadsToggle,870,610,20,20)  ;toggleQuads.setValue(false);
    Toggle toggleSquares = controlP5.addToggle("Squares",SquaresToggle,820,610,20,20)  ;toggleSquares.setValue(false);
    Slider sliderBoxWidth = controlP5.addSlider("boxwidth",3,35,0,820,690,bw/2,bh);sliderBoxWidth.setValue(BoxW);
    // Set to z/Radius = -2.2 so the zImagePos callback restores z = -88 px.
    Slider sliderZImagePos = controlP5.addSlider("zImagePos",-10,0,0,820,660,bw/2,bh);sliderZImagePos.setValue(z/Radius);

    //Controls' appearance
    sliderDndT.setNumberOfTickMarks(3);sliderDndT.showTickMarks(true);sliderDndT.snapToTickMarks(false);sliderDndT.setValue(-3.6f);
    sliderImpactParameter.setNumberOfTickMarks(3);sliderImpactParameter.showTickMarks(true);sliderImpactParameter.snapToTickMarks(false);sliderImpactParameter.setValue(2);
    sliderDT.captionLabel().toUpperCase(false);sliderExaggeration.captionLabel().toUpperCase(false);sliderImpactParameter.captionLabel().toUpperCase(false);
    sliderDndT.captionLabel().toUpperCase(false);sliderBeamWaist.captionLabel().toUpperCase(false);toggleManyTraj.captionLabel().toUpperCase(false);
    toggleSingleTraj.captionLabel().toUpperCase(false);toggleCheckerboard.captionLabel().toUpperCase(false);toggleNet.captionLabel().toUpperCase(false);
    sliderBoxWidth.captionLabel().toUpperCase(false);toggleQuads.captionLabel().toUpperCase(false);toggleSquares.captionLabel().toUpperCase(false);
    sliderZImagePos.captionLabel().toUpperCase(false);
    toggleShadow.captionLabel().toUpperCase(false);toggleRFShadow.captionLabel().toUpperCase(false);toggleRFScatt.captionLabel().toUpperCase(false);
    
    //Controls' labels
    toggleRFScatt.setCaptionLabel("phot. RF");toggleShadow.setCaptionLabel("shadow");toggleRFShadow.setCaptionLabel("RF shadow");
    toggleSquares.setCaptionLabel("squares");    sliderZImagePos.setCaptionLabel("z(Image)/R");
    toggleQuads.setCaptionLabel("quads");toggleNet.setCaptionLabel("net");    sliderBoxWidth.setCaptionLabel("pattern size");
    toggleCheckerboard.setCaptionLabel("checker");sliderDT.setCaptionLabel("temperature elev.:");sliderDT.setColorBackground(color(255,0,0));
    sliderImpactParameter.setCaptionLabel("impact parameter:");sliderBeamWaist.setCaptionLabel("det. beam waist:");
    sliderDndT.setCaptionLabel("thermorefr. coef:");toggleManyTraj.setCaptionLabel("many traj.");
    toggleSingleTraj.setCaptionLabel("annot. traj.");sliderExaggeration.setCaptionLabel("exaggeration");

}

//elementary controller callbacks

public void boxwidth(int value)
{BoxW=value;}

public void impactparameter(float value)
{b=value*Radius;}

public void red_laser_power(int value)
{Pred=value;}

public void beamwaist(int value)
{wd=value;}

public void DT(float value)
{DT=value;}

public void exaggeration(float value)
{Exaggeration=value;}

/**
 * Converts slider units to the physical coefficient: -3.6 becomes -3.6e-4.
 */
public void dndT(float value)
{dndT=value*0.0001f;}

public void zImagePos(float value)
{z=value*Radius;}

/**
 * Setting GenTrajToggle makes draw draw a fresh set of random impact parameters each time this
 * toggle changes, whether on or off.
 */
public void ManyTraj(boolean value)
{ManyTrajToggle=value;GenTrajToggle=value;}

public void SingleTraj(boolean value)
{SingleTrajToggle=value;}

public void Shadow(boolean value)
{DrawShadowToggle=value;}

public void RFShadow(boolean value)
{DrawRFShadowToggle=value;}

/**
 * Resetting n2alpha to 255 restarts the fade of the formula image, which draw lowers by 3 each
 * frame.
 */
public void RFScatt(boolean value)
{RFScattToggle=value;n2alpha=255;}

/**
 * The four pattern toggles partly exclude each other. Checkerboard clears Quads and Squares, Net
 * clears only Quads, Squares clears Quads and Checkerboard, and Quads clears the other three. Net
 * can therefore stay on together with Checkerboard or Squares.
 */
public void Checkerboard(boolean value)
{CheckerboardToggle=value;if(CheckerboardToggle){controlP5.controller("Quads").setValue(0);controlP5.controller("Squares").setValue(0);}}

public void Net(boolean value)
{NetToggle=value;if(NetToggle){controlP5.controller("Quads").setValue(0);}}

public void Squares(boolean value)
{SquaresToggle=value;if(SquaresToggle){controlP5.controller("Quads").setValue(0);controlP5.controller("Checkerboard").setValue(0);}}

public void Quads(boolean value)
{QuadsToggle=value;if(QuadsToggle){controlP5.controller("Net").setValue(0);controlP5.controller("Checkerboard").setValue(0);controlP5.controller("Squares").setValue(0);}}

public void draw() 
{frame.setTitle("PHOTONIC RUTHERFORD SCATTERING");
                              
 background(imBG);
 //set transparency of RF eq.
 n2alpha=round(n2alpha-3); tint(255,n2alpha);
 if (RFScattToggle) {image(im_n2RF,650,20);}else{image(im_n2,650,20);}
 

if (CheckerboardToggle||NetToggle||QuadsToggle||SquaresToggle) 
{DoVideo=false;strokeWeight(1);
// Cell pitch: Quads alone uses 2*BoxW both ways, and Squares uses BoxW both ways. Net or
// Checkerboard without Squares uses BoxW across and 2*BoxW down, so shifted columns interleave.
if ((!NetToggle&&!CheckerboardToggle)||SquaresToggle) {if(QuadsToggle) {dx=2*BoxW;dy=2*BoxW;}else if(SquaresToggle) {dx=BoxW;dy=BoxW;}}
          else{dx=BoxW;dy=2*BoxW;}
                        // The grid starts and ends two cells outside the 1000x800 window, so cells
                        // just off-screen are also mapped.
                        for (int x=-2*dx;x<1000+2*dx;x=x+dx)
                        {for (int y=0-2*dy;y<800+2*dy;y=y+dy)
                         {if (CheckerboardToggle||NetToggle) {yn=y+(x/dx)%2*BoxW;} else {yn=y;}
                         //#now follow photonic Ruth. scatt. for each pixel upper left corner and apply b.c.
                         //#1st upper left
                         phiXY=atan2(yn-400,x-500);b1=sqrt((x-500)*(x-500)+(yn-400)*(yn-400));getParms(b1);y1=b1+tan(thetaScat)*(z+b1*tan(phi0-PI/2));X1=500+cos(phiXY)*y1;Y1=400+sin(phiXY)*y1;
                         //#2nd upper right
                         phiXY=atan2(yn-400,x+BoxW-500);b2=sqrt((x+BoxW-500)*(x+BoxW-500)+(yn-400)*(yn-400));getParms(b2);y2=b2+tan(thetaScat)*(z+b2*tan(phi0-PI/2));X2=500+cos(phiXY)*y2;Y2=400+sin(phiXY)*y2;
                         //#3rd lower left
                         phiXY=atan2(yn+BoxW-400,x-500);b3=sqrt((x-500)*(x-500)+(yn+BoxW-400)*(yn+BoxW-400));getParms(b3);y3=b3+tan(thetaScat)*(z+b3*tan(phi0-PI/2));X3=500+cos(phiXY)*y3;Y3=400+sin(phiXY)*y3;
                         //#4th lower right
                         phiXY=atan2(yn+BoxW-400,x+BoxW-500);b4=sqrt((x+BoxW-500)*(x+BoxW-500)+(yn+BoxW-400)*(yn+BoxW-400));getParms(b4);y4=b4+tan(thetaScat)*(z+b4*tan(phi0-PI/2));X4=500+cos(phiXY)*y4;Y4=400+sin(phiXY)*y4;                                          
                          
                          //Draw Pixel quads
                          if (QuadsToggle){if(CheckerboardToggle||NetToggle||SquaresToggle){stroke(255,50+(b1-y1)*(b1-y1));}else{stroke(255,50+(b1-y1)*(b1-y1));}noFill();
                                           quad(x,yn,x+BoxW,yn,x+BoxW,yn+BoxW,x,yn+BoxW);}
                          if (NetToggle){if(CheckerboardToggle||SquaresToggle){stroke(0,50+(b1-y1)*(b1-y1));}else{stroke(255,50+(b1-y1)*(b1-y1));}}else{noStroke();}
                          // Corners are joined in the order upper-left, upper-right, lower-right,
                          // lower-left to avoid a crossed quad. A cell is skipped when any mapped
                          // radius is not positive, i.e. when a corner's ray lands on or past the
                          // axis.
                          if (CheckerboardToggle||QuadsToggle||SquaresToggle){fill(255,255,0,50+(b1-y1)*(b1-y1));}else{noFill();}if (y1>0&&y2>0&&y3>0&&y4>0) {quad(X1,Y1,X2,Y2,X4,Y4,X3,Y3);}
                          }
                        }
              if (ManyTrajToggle)
              {// Draw "image plane"
              // Vertical line marking the image plane at x = 500+z, the same offset used in the
              // corner mapping.
              strokeWeight(6) ;stroke(20, 255);fill(20,200);line(500+z,0,500+z,800);
              // Rotating by PI/2 maps text point (25, -508-z) to window point (508+z, 25), so the
              // label runs downward just right of the image-plane line.
              rotate(PI/2);text("image position",25,-508-z);rotate(-PI/2);                                                                                   
              }
}
                        //#draw 'axes'
                        if ((SingleTrajToggle)||(ManyTrajToggle)){
                        strokeWeight(2);
                        stroke(255,100);
                        line(0,400,1000,400);
                        fill(255);
                        text("optical axis",500+TrPlotExtend*0.75f,415);}      
   

 ///***************************************************************************************
 ///**************************end of plot definition and plotting***************************
 ///***************************************************************************************
   // Instruction
   text("click on NP to show / hide Profiles!",10,12);
     // transparency
       tint(255, 255);
       // Image
       image(imAuNP, 80, 2);
       
       ///Show/hide NP plot by click on image
       if(Show_NPPlot==1)        
       { 
       strokeWeight(2);  
       stroke(255);
       // T-r and n-r plot axes
       line(500-TrPlotExtend, 400, 500+TrPlotExtend, 400);
       line(500, 400, 500, 400-TrPlotExtend);  
       // Plot axes' arrows
       triangle(500, 400-TrPlotExtend-ArrL, (500+ArrW/2), (400-TrPlotExtend), (500-ArrW/2), (400-TrPlotExtend));
       triangle(500+TrPlotExtend+ArrL, (400),(500+TrPlotExtend), (400+ArrW/2), (500+TrPlotExtend), (400-ArrW/2));  
       }
      // transparency
       tint(255,255*(DT/DTMax));

    image(imAuLens, 80, 2);
     // cursor writing
     NPAlpha=round(255*exp(-((mouseX-500)*(mouseX-500)+(mouseY-400)*(mouseY-400))/1000.0f));
     // glowing falloff for cursor over NP:
    fill(0,NPAlpha);
    text("gold (Au)",375,400);
    text("nano-particle",367,410);
    noFill(); 
    
    
    if(Show_NPPlot==1)  
    { 
     // transparency
       tint(255,255);
     noFill();strokeWeight(2);strokeJoin(2); 
     // T(r) over x-axis for digitized data
     stroke(200, 0, 0);beginShape();
     // Temperature is T0+DT inside the particle and T0+DT*Radius/|x| outside, scaled by TScale.
     // With DT = 200: inside gives 400-0.6*225 = 265, and at |x| = 80 it gives 400-0.6*125 = 325.
     for(x=-TrPlotExtend;x<= TrPlotExtend;x=x+2){
     if (abs(x)>Radius)
      {float yp=400-TScale*(T0+DT*Radius/abs(x));vertex(500+x,yp);}
     else{float yp=400-TScale*(T0+DT);vertex(500+x, yp);}}
     // The label sits at the temperature for r = 100 px.
     endShape();image(imTr, 600, 380-TScale*(T0+DT*Radius/100));   
     
   
    // n(r) over x-axis for digitized data
    stroke(0, 200, 200);beginShape();
    for(x=-TrPlotExtend;x<= TrPlotExtend;x=x+2){
    if (abs(x)>Radius){
      // The index curve is plotted relative to n0P and shifted by nScale*dndT*DT. With dndT =
      // -3.6e-4 and DT = 200, inside gives 400-72-1000*(0.16-0.072) = 240. Far out it tends to
      // 400-72-160 = 168.
      float yp=400+nScale*dndT*DT-nScale*(n0-n0P+dndT*DT*Radius/abs(x));vertex(500+x, yp);}
      else {float yp=400+nScale*dndT*DT-nScale*(n0-n0P+DT*dndT);vertex(500+x, yp);}
   }
   
   endShape();
   image(imnr, 600, 370+nScale*dndT*DT-nScale*(n0-n0P+dndT*DT*Radius/100));
    image(imn0, 520, 380-nScale*(n0-n0P));
    image(imT0, 480, 380-TScale*(T0+DT));
     }  // end of OpticalPlot
     
     
    //  "nanoparticle" mark on axis
    stroke(255,255);
    // Ticks at ±Radius on the axis mark the particle edge.
    line(500-Radius,395,500-Radius,405);
    line(500+Radius,395,500+Radius,405);
    image(im_R,500+Radius+2,410);
     
     
     //DRAW SHADOW
     if(DrawShadowToggle){  strokeWeight(2);strokeJoin(2); stroke(0,255, 0,100);
     // xi here comes from the most recent getParms call. xi depends only on the slider settings,
     // not on the impact parameter, so any earlier call in the frame gives the current value.
     beginShape();
     for(X1=0;X1<=500;X1+=1){
       Y1=(float)Math.pow(2,3./2)*sqrt(X1+1/xi)/sqrt(xi)-PI*(2+X1*xi)/(4*(xi+X1*xi*xi));
       Y1=(float)Math.pow(2,3./2)*sqrt(X1/xi)-PI/(4*xi);
       // The shadow outline is drawn from the last assignment, y² = 8(x+1/xi)/xi. With xi ≈
       // 0.02535 it starts at x = 0 with y ≈ 111.6 px, and is traced out along the upper branch
       // and back along the lower one.
       Y1=(float)Math.pow(2,3./2)*sqrt(X1+1/xi)/sqrt(xi);
      vertex(500+X1,400-Y1);
     }
     X1=500;
     while(X1>=0){
       Y1=(float)Math.pow(2,3./2)*sqrt(X1+1/xi)/sqrt(xi)-PI*(2+X1*xi)/(4*(xi+X1*xi*xi));
       Y1=(float)Math.pow(2,3./2)*sqrt(X1/xi)-PI/(4*xi);
       Y1=(float)Math.pow(2,3./2)*sqrt(X1+1/xi)/sqrt(xi);vertex(500+X1,400+Y1);X1-=1;
     } endShape();
     }
    
     
      //DRAW RF SHADOW
    if(DrawRFShadowToggle){ 
     strokeWeight(2);strokeJoin(2);stroke(20, 255, 100,100);fill(20, 255, 100,100);
     beginShape();
     // The RF shadow is a polar parabola r = 4/(xi(1-cos phi)) centred on the particle, e.g. 2/xi
     // ≈ 78.9 px at phi = PI. The sweep stops 10*epsPhi short of angle 0, where the denominator
     // vanishes.
     phi=2*PI-epsPhi;
     while(phi>=0+10*epsPhi){
      float rShadow=4/xi/(1-cos(phi));vertex(500+rShadow*cos(phi),400+rShadow*sin(phi));phi-=PI/200;
    }
    endShape();
   }
    
     
     //Fill in and draw the desired trajectory on window
     getParms(abs(b));
      //Trajectory, for the single trajectory input

    if(SingleTrajToggle){
   // nf(value,1,3) prints three decimals. With the starting settings the angle shows about 41.1°,
   // and p/b is about 122.8/80 ≈ 1.535.
   strParam0="= "+ nf(bxi,1,3);
   strParam1="= "+ nf((thetaScat*180/PI),1,3)+"°";
   strParam2="= "+ nf((phi0*180/PI),1,3)+"°";
   strParam3="= "+ nf((p/b),1,3);
   strParam4="= "+ nf((gam),1,3);
   strParam5="= "+ nf((f),1,3);
   strParam6="     = "+ nf((rmin),1,3);
   fill(255);
    text(strParam0, 45, 30+strX);
    text(strParam1, 45, 45+strX);
    text(strParam2, 45, 60+strX);
    text(strParam3, 45, 75+strX);
    text(strParam4, 45, 90+strX);
    text(strParam5, 45, 105+strX);
    text(strParam6, 45, 120+strX);
    noFill();
    
    //Draw Symbols
    tint(255,255);image(im_bxi,5,28);image(im_theta,5,43);image(im_phi0,5,58);image(im_pbyb,5,73);
    image(im_gamma,5,88);image(im_fb,5,103);image(im_rminb,5,118);
    
    
      // D-function location on the x-axis ("optical axis")
  strokeWeight(2); stroke(255,165,0,255);
  line(500+f,400+15,500+f,400-15);
  image(im_f,500+f,420);

    // Arrival line parallel to optical axis
    strokeWeight(2);stroke(255,165,0,100);
    // The ray's incoming height, b px from the optical axis.
    line(0,400+b,1000,400+b);

    // Asymptote intersept on x-axis
    if (bxi>0){if(b>0){line(500+f*1.1f, 400+b+tan(thetaScat)*((f*1.1f)+b*tan(phi0-PI/2)), 1000, 400+b+tan(thetaScat)*(500+b*tan(phi0-PI/2)));}else{line(500+f*1.1f, 400+b-tan(thetaScat)*((f*1.1f)-b*tan(phi0-PI/2)), 1000, 400+b-tan(thetaScat)*(500-b*tan(phi0-PI/2)));}} 
    else{if(b>0){line(500, 400+b+tan(thetaScat)*(b*tan(phi0-PI/2)), 1000, 400+b+tan(thetaScat)*(500+b*tan(phi0-PI/2)));}else{line(500, 400+b-tan(thetaScat)*(-b*tan(phi0-PI/2)), 1000, 400+b-tan(thetaScat)*(500-b*tan(phi0-PI/2)));}}   
    
    // Line through  focus (F) and scattering angle (phi0)
    strokeWeight(2);stroke(255, 0, 0,100);

    // Distance from the centre to the marked point on the phi0 line, either Rutherford-style or
    // |b|+1/xi. With b = 80 and xi ≈ 0.02535 the latter is 119.45, so rmin = 119.45/80 ≈ 1.49.
    if (RFScattToggle){r=1/xi+sqrt(b*xi*b*xi+1)/xi;}else{r=abs(b)+1/xi;}
    rmin=abs(r/b);
    // The y terms are multiplied by signum(b), so rays below the axis mirror those above. At b = 0
    // they collapse onto the axis.
    line(500, 400, (500+r*cos(phi0)), 400+(signum(b)*r*sin(phi0)));
    ellipseMode(CENTER);
    fill(255, 0, 0,200);ellipse(500+r*cos(phi0),400+(signum(b)*r*sin(phi0)),7,7); ellipse(500,400,7,7);image(im_rmin,500+r*cos(phi0)/2,400+(signum(b)*r*sin(phi0)/2)+signum(b)*20-5);
    // Marks where the phi0 line crosses the arrival line. With phi0 ≈ 1.929 this is at x ≈
    // 500-80*0.375 ≈ 470.
    ellipse(500-abs(b)*tan(phi0-PI/2),400+b,5,5);
    
     //impact parameter display   
    stroke(255,255);strokeWeight(1);fill(255);
   // The arrowhead tip sits at 400+b, with its base ArrL back toward the axis. At b = 0, signum
   // gives 0 and the arrowhead degenerates.
   line(20,400,20,400+b);triangle(20-ArrW/2,400+(b-signum(b)*ArrL),20+(ArrW/2),400+(b-signum(b)*ArrL),20,400+b);  
   image(im_b,27,400+b/2);  // Draw Symbol
     
    // Trajectory
    stroke(255, 165, 000);strokeWeight(3);
    strokeJoin(2);noFill();
    beginShape();
    // The sweep runs from just below PI, the incoming side on the left, down to just above the
    // outgoing angle thetaScat. Each step is PI/200.
    for(phi=PI-epsPhi;phi>=thetaScat+epsPhi;phi-=PI/200){
      r=getRadius(phi);vertex(500+r*cos(phi),400+(signum(b)*r*sin(phi)));
   }
    endShape();         
     }//End SingleTrajToggle         
     
    
    //Trajectories for the multiple trajectory input & Gaussian beam
   if ((ManyTrajToggle)){
      // Beam radius that sets the effective focal length. With zp = 0 and the huge zR, wd = 200
      // gives beta ≈ 141.4.
      float beta=wd*sqrt(zp*zp/(zR*zR)+1)/sqrt(2);
      // feff is copied out because the per-ray getParms calls below overwrite f.
      getParms(beta);feff=f; //effective focal length for Gaussian beam
   // Draw Gaussian beam profile at incident plane
    noFill();strokeWeight(4);
    for(x=-400;x<= 400;x+=2){
    // Intensity-weighted beam profile, alpha 255*exp(-2x²/wd²): at x = wd it falls to about 34.5.
    stroke(255, 0, 0,255*exp(-2*x*x/(wd*wd)));
    line(0,400+x,10,400+x);
    }
    
    //Beam waist
   stroke(255,0,0,255);
   line(00,400+wd,20,400+wd);line(00,400-wd,20, 400-wd);image(im_w0d,30,400-wd);
   
    //effective focal length
     stroke(255,165,0,255);strokeWeight(1);line(500+feff,430,500+feff,370);image(im_feff,500+feff,420);
   
     //Generate the random impact parameters once, so the set of rays stays fixed between frames
     if (GenTrajToggle){
   	   // Standard normal samples scaled to a spread of 400 px.
   	   for(i=0;i<NRays;i++){b_vec[i]=400*randomNormal();}   
   	   GenTrajToggle=false; 
   	   }	  

	   // Each ray needs its own getParms call before getRadius. Its alpha is the same Gaussian
	   // beam weight as the profile, so rays far outside the waist fade out.
	   for(i=0;i<NRays;i++){bi=b_vec[i];getParms(abs(bi));AmpG=255*exp(-2*bi*bi/(wd*wd));
	   //Draw D function for individual beams
	   stroke(250.0f,128.0f,114.0f,AmpG);strokeWeight(2);line(500+f,405,500+f,395);
     
     stroke(220,0,0,AmpG);strokeWeight(1);strokeJoin(2);beginShape();
     for(phi=PI-epsPhi;phi>=thetaScat+epsPhi;phi-=PI/200){
      r=getRadius(phi);vertex(500+r*cos(phi),(400+(signum(bi)*r*sin(phi))));
   }
    endShape();
    
    }   
   }//end ManyTrajToggle
    
 // Display Formulas
    //w0 and eff.focal length
    tint(255, 255);image(im_w0dnm,317,630);
    image(im_bbyR,330,660);
    image(im_dndT,320,690);image(im_DT,331,720);
   
    
} //end of draw
     
      
 /////////////////////////////////////////////////////////////////////////////////////////  
 ////////////////////////// End of main body (Draw)///////////////////////////////////////
 ////////////////////////////////////////////////////////////////////////////////////////
  
 
    public float getRadius(float phi)  
    { float TempRad;
     // Reads p, ecc, ecc1, ecc2, gam, phi0 and xi as left by the last getParms call, so that call
     // must be for the same impact parameter. The branch on |bxi| matches getParms' own branch.
     // Beyond 1 it is a conic with its angle scaled by gam; otherwise it uses the exponential
     // form.
     if (RFScattToggle){TempRad=p/(signum(xi)*ecc*cos(phi-phi0)-1);}
         else{if(abs(bxi)>1){TempRad=p/(ecc*cos(gam*(phi-phi0))-1);}else{TempRad=p/(ecc1*exp(gam*phi)+ecc2*exp(-gam*phi)+1);}}
     return TempRad;}    
    
 /**
  * Turns impact parameter B into orbit fields, delivered through shared fields rather than the
  * return value. The draw loops, pattern grid, many-ray loop and warp2 all overwrite these fields,
  * so each caller must use them before the next call.
  */
 public float getParms(float B)
 {// Compute the scatterance parameters
    // xi depends on n0, Radius, dndT, DT and Exaggeration only. With the starting values xi =
    // -1.46/(40*-3.6e-4*200*20) ≈ 0.02535. With DT or dndT at 0, float division gives an infinite
    // xi instead of throwing.
    xi=-n0/(Radius*dndT*DT*Exaggeration); // includes particle scale
    bxi=B*xi;               
    // Worked case B = 80: bxi ≈ 2.028, gam ≈ 0.870 and acos(1/bxi) ≈ 1.055. This gives phi0 ≈
    // 1.929 rad, thetaScat ≈ 0.717 rad, p ≈ 122.8 and f ≈ -121.7.
    if (abs(bxi)>1) {
      ecc=bxi;p=(bxi*bxi-1)/xi;
      gam=sqrt(1-1/(bxi*bxi));phi0=PI-acos(1/bxi)/gam;
      f=-B/sin(2*acos(1/bxi)/gam);
      } else{p=(1-bxi*bxi)/xi;
           gam=sqrt(1/(bxi*bxi)-1);
           
           // The log term equals acosh(1/bxi), which is defined here because 0 < bxi ≤ 1 makes
           // 1/bxi ≥ 1.
           if (xi>0) {ecc=-bxi;phi0=PI-log(1/bxi+sqrt(1/bxi+1)*sqrt(1/bxi-1))/gam;
                     f=-B/sin(2*acos(1/bxi)/gam);
                     // ecc1 and ecc2 sum to 1 before each is scaled by exp(∓PI*gam).
                     ecc1=(1+sqrt(1-bxi*bxi))/2;ecc2=1-ecc1;
                     ecc1=-exp(-PI*gam)*ecc1;ecc2=-exp(PI*gam)*ecc2;} 
                     else{ecc1=(1-sqrt(1-bxi*bxi))/2;
                          ecc2=1-ecc1;
                          ecc1=-exp(-PI*gam)*ecc1;
                          ecc2=-exp(PI*gam)*ecc2;
                          f=0;}}
                          
 // The outgoing angle follows from the turning angle: thetaScat = 2*phi0-PI, e.g. 2*1.929-PI ≈
 // 0.717 rad.
 thetaScat=2*phi0-PI;
 // The RF toggle replaces the fields with a Rutherford-type conic. For B = 80, thetaScat =
 // 2*atan(1/2.028) ≈ 0.916 rad, phi0 ≈ 2.029 and p = xi*B² ≈ 162.2.
 if (RFScattToggle){ecc=sqrt(bxi*bxi+1);gam=1;p=xi*B*B;thetaScat=2*atan(1/(B*xi));phi0=(thetaScat+PI)/2;f=-B*(1/tan(thetaScat)+tan(phi0-PI/2));}
 return 2;}   

 public void mousePressed() 
{// Test proximity to cursor
 // A click inside the 2*Radius square around the centre (exclusive bounds 460..540, 360..440)
 // flips the profile plots on or off; clicks elsewhere change nothing.
 if(Show_NPPlot==1) 
  { if ((mouseX>500-Radius)&&(mouseX<500+Radius)&&(mouseY>400-Radius)&&(mouseY<400+Radius))
    { Show_NPPlot=0;}
    } else 
      {if ((mouseX>500-Radius)&&(mouseX<500+Radius)&&(mouseY>400-Radius)&&(mouseY<400+Radius))
         {Show_NPPlot=1;} } 
         
    
}
 
/**
 * Marsaglia polar method: picks points in the square until one lies strictly inside the unit
 * circle, then scales one coordinate. s starts at 2 to force the first pass.
 */
public float randomNormal() 
{float v1=1;
 float s=2;float w;
 while (s>=1){v1=random(-1,1);
              w=random(-1,1);
              s=v1*v1+w*w;}
    return v1*sqrt(-2.0f*log(s)/s);}
 
/**
 * Returns 0 for 0, which the trajectory code uses to flatten rays with zero impact parameter onto
 * the axis.
 */
public float signum(float n) {
  return (n > 0)? 1 : (n < 0)? -1 : 0;
}

/**
 * For each output pixel, treats its distance from the image centre as an impact parameter and
 * deflects it over a fixed gap of 20 px. It then copies the source pixel found at that deflected
 * radius. Output pixels whose source falls outside the image are not written. Each call to
 * getParms leaves the orbit fields set for the last pixel.
 */
public PImage warp2(PImage img){

  //map every pixel through the scattering of the ray passing at its distance from the centre
  float wavefield_NP_gap=20;
  // These locals shadow PApplet's width and height, so all indexing uses the image's own size.
  int width=img.width;
  int height=img.height;
  int xb,yb;
  float xbf,ybf;
  float bangle;
  float bfield;
  PImage  imgNew=new PImage(width,height);
  img.loadPixels();
  imgNew.loadPixels();

  //x,y particle plane coordinates, xb,yb 'detector plane coordinates'
 for(int x=0;x<width;x++){
   for(int y=0;y<height;y++){
       bangle=atan2((1.0f*y-height/2),(1.0f*x-width/2));
       bfield=sqrt((x-width/2)*(x-width/2)+(y-height/2)*(y-height/2));
       this.getParms(bfield);
       bfield=bfield+tan(this.thetaScat)*(wavefield_NP_gap+bfield*tan(this.phi0-PI/2));
       xbf = cos(bangle)*bfield ;
       ybf = sin(bangle)*bfield ;
       xb=width/2+round(xbf);yb=height/2+round(ybf);
      if(xb>=width || xb<0 || yb>=height || yb<0) {color (255,255,255,0);}
      else{int aloc = xb + yb*width;
           int bloc = x + y*width;
           imgNew.pixels[bloc] = img.pixels[aloc];
          }
      }
   } 

  return imgNew;}
    
    public static void main(String _args[]) {
    // Launches the sketch by class name, so the string must match the class name.
    PApplet.main(new String[] { "--bgcolor=#FFFFFF", "PhotonicRutherford_NoVideo" });
  }
}
