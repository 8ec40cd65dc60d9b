/*
 * Stand-in for the ControlP5 GUI library's caption label (see ControlP5.java): the caption text,
 * shown in capitals unless switched off.
 */
package controlP5;

public class Label {

  String text;
  boolean upperCase = true;

  Label(String text) {
    this.text = text;
  }

  public void toUpperCase(boolean upperCase) {
    this.upperCase = upperCase;
  }

  String shown() {
    return upperCase ? text.toUpperCase() : text;
  }
}
