/*
 * Panel that paints one of six border styles around its content and reports matching insets, so
 * layout managers place children inside the border. The inset on each side is the border thickness
 * plus innerMargin plus outerMargin; paint draws the border outerMargin pixels in from the edge,
 * and every setter repaints.
 */
package matrix.deck;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

public class BorderPanel extends Panel {

  public static final int NONE       = 0;
  public static final int PLAIN      = 1;
  public static final int ETCHED_IN  = 2;
  public static final int ETCHED_OUT = 3;
  public static final int RAISED     = 4;
  public static final int LOWERED    = 5;

  /**
   * Defaults give PLAIN style with margins of 3 and 3, i.e. insets of 1+3+3 = 7 pixels per side.
   */
  protected int     style    = PLAIN;
  int innerMargin = 3;
  int outerMargin = 3;

  public BorderPanel() {
  }

  public BorderPanel(int style) {
    this.style = style;
  }

  protected Color brighterColor() {
    return getBackground().brighter();
  }

  protected Color darkerColor() {
    return getBackground().darker();
  }

  protected void draw3d(Graphics g, Color tl, Color br) {
    // Two nested outlines make the border two pixels thick, matching the 2 that getInsets reserves
    // for non-plain styles; e.g. width 100 with outerMargin 3 draws x from 3 to 96, then from 4 to
    // 95.
    for (int i=0; i<2; i++) {
      Dimension d = size();
      int x1 = i+outerMargin;
      int y1 = i+outerMargin;
      int x2 = d.width - i - outerMargin - 1;
      int y2 = d.height - i - outerMargin - 1;
      // paint top/left
      g.setColor(tl);
      g.drawLine(x1, y1, x2, y1);
      g.drawLine(x1, y1, x1, y2);
      // paint bottom/right
      g.setColor(br);
      g.drawLine(x2, y1, x2, y2);
      g.drawLine(x1, y2, x2, y2);
    }
  }

  protected void drawEtched(Graphics g, Color tl, Color br) {
    Dimension d = size();

    g.setColor(tl);
    int x = outerMargin;
    int y = outerMargin;
    // Subtracting 2 leaves room for the second rectangle, shifted by one pixel, to end on the last
    // pixel inside the outer margin.
    int w = d.width  - 2*outerMargin - 2;
    int h = d.height - 2*outerMargin - 2;
    g.drawRect(x, y, w, h);

    g.setColor(br);
    g.drawRect(x+1, y+1, w, h);
  }

  protected void drawNone() {
  }

  protected void drawPlain(Graphics g) {
    Dimension d = size();
    g.drawRect(outerMargin,outerMargin,d.width-2*outerMargin-1,d.height-2*outerMargin-1);
  }

  public int getInnerMargin() {
    return innerMargin;
  }

  public Insets getInsets() {
    int  style_margin = 0;
    switch (style) {
      case BorderPanel.NONE:
        style_margin = 0;
        break;
      case BorderPanel.PLAIN:
        style_margin = 1;
        break;
      default:
        style_margin = 2;
    }
    // Example: ETCHED_IN with both margins at 3 gives 2+3+3 = 8 on every side.
    int margin = style_margin + innerMargin + outerMargin;
    return new Insets(margin,margin,margin,margin);
  }

  public int getOuterMargin() {
    return outerMargin;
  }

  public int getStyle() {
    return style;
  }

  /**
   * Older AWT name for the same value; delegating keeps both answers equal.
   */
  public Insets insets() {
    return getInsets();
  }

  public void paint(Graphics g) {
    switch (style) {
      case NONE:
        drawNone();
        break;
      case ETCHED_IN:
        drawEtched(g, darkerColor(), brighterColor());
        break;
      case ETCHED_OUT:
        drawEtched(g, brighterColor(), darkerColor());
        break;
      case RAISED:
        draw3d(g, brighterColor(), darkerColor());
        break;
      case LOWERED:
        draw3d(g, darkerColor(), brighterColor());
        break;
      case PLAIN:
      default:
        drawPlain(g);
        break;
    }
  }

  public void setInnerMargin(int margin) {
    innerMargin = margin;
    repaint();
  }

  public void setOuterMargin(int margin) {
    outerMargin = margin;
    repaint();
  }

  public void setStyle(int style) {
    this.style = style;
    repaint();
  }

}
