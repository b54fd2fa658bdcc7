/*
 * Builds the login screen: a raised panel holding an etched input block (user name, avatar choice,
 * avatar URL, Connect button), a lowered status strip, and an etched text block with a title and
 * welcome lines. Everything is placed by GridBagLayout using constraints from makeGridCons. The
 * widgets are protected fields, so Frontend, in the same package, reads their values and reacts to
 * Connect; the avatar choice starts empty and Frontend.setAvatars fills it.
 */
package matrix.deck;

import java.awt.Button;
import java.awt.Canvas;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;

public class LoginPanel extends BorderPanel {

  /**
   * Frontend reads these directly; Status text is changed through Frontend.setStatus.
   */
  protected TextField              Username       = null;
  protected TextField              Url            = null;
  protected Choice                 Avatar         = null;
  protected Button                 Connect        = null;
  protected Label                  Status         = null;
  protected Canvas                 Show           = null;

  protected GridBagLayout inputlayout;
  protected BorderPanel   inputpan, textpan, statuspan;
  /**
   * Supplies the colours copied to this panel and to the Avatar and Connect widgets.
   */
  private   Container     parent;

  public LoginPanel(Container c, String[] welcome) {
    super(BorderPanel.RAISED);
    parent = c;
    // Outer margin 0 draws the raised border right at the panel edge.
    setOuterMargin(0);
    Color bg = parent.getBackground();
    setBackground(bg);
    Color fg = parent.getForeground();
    setForeground(fg);
    // Main grid: the text block takes columns 0-1 and rows 0-1, the input block column 2 and rows
    // 0-1, the status strip row 2 to the end.
    GridBagLayout mainLayout = new GridBagLayout();
    setLayout(mainLayout);

    inputpan = new BorderPanel(BorderPanel.ETCHED_IN);
    inputlayout = new GridBagLayout();
    inputpan.setLayout(inputlayout);

      // Labels go in column 0 with a 4-pixel left inset and fields in column 1 with 2; Connect
      // sits in row 3 of column 1, so it lines up under the fields.
      Label            Userlabel      = new Label("User Name", Label.LEFT);
      inputlayout.setConstraints(Userlabel, 
                                 makeGridCons(0,0,1,1,100,0,
                                  GridBagConstraints.HORIZONTAL,
                                  GridBagConstraints.CENTER,2,4,2,2,0,0));
      inputpan.add(Userlabel);

      Label            Avatarlabel       = new Label("Avatar", Label.LEFT);
      inputlayout.setConstraints(Avatarlabel, 
                                 makeGridCons(0,1,1,1,100,0,
                                  GridBagConstraints.HORIZONTAL,
                                  GridBagConstraints.CENTER,2,4,2,2,0,0));
      inputpan.add(Avatarlabel);

      Label            Urllabel       = new Label("Avatar URL", Label.LEFT);
      inputlayout.setConstraints(Urllabel, 
                                 makeGridCons(0,2,1,1,100,0,
                                  GridBagConstraints.HORIZONTAL,
                                  GridBagConstraints.CENTER,2,4,2,2,0,0));
      inputpan.add(Urllabel);


      Username        = new TextField("", 15);
      inputlayout.setConstraints(Username, 
                                 makeGridCons(1,0,1,1,100,0,
                                  GridBagConstraints.HORIZONTAL,
                                  GridBagConstraints.CENTER,2,2,2,2,0,0));
      inputpan.add(Username);

      Avatar  = new Choice();
      inputlayout.setConstraints(Avatar, 
                                 makeGridCons(1,1,1,1,100,0, 
                                  GridBagConstraints.HORIZONTAL,
                                  GridBagConstraints.CENTER,2,2,2,2,0,0));
      Avatar.setBackground(bg);
      Avatar.setForeground(fg);
      inputpan.add(Avatar);

      Url  = new TextField("", 15);
      inputlayout.setConstraints(Url, 
                                 makeGridCons(1,2,1,1,100,0, 
                                  GridBagConstraints.HORIZONTAL,
                                  GridBagConstraints.CENTER,2,2,2,2,0,0));
      inputpan.add(Url);

      Connect        = new Button("Connect");
      inputlayout.setConstraints(Connect, 
                                 makeGridCons(1,3,1,1,100,0, 
                                  GridBagConstraints.HORIZONTAL,
                                  GridBagConstraints.CENTER,2,2,2,2,0,0));
      Connect.setBackground(bg);
      Connect.setForeground(fg);
      inputpan.add(Connect);

      // Weight x 0 and vertical fill keep the input block at its preferred width, anchored east,
      // while it stretches over the height of both rows it spans.
      mainLayout.setConstraints(inputpan, 
                                 makeGridCons(2,0,1,2,0,100,
                                  GridBagConstraints.VERTICAL,
                                  GridBagConstraints.EAST,0,0,0,0,0,0));
      add(inputpan);

    // Inner margin 2 narrows the gap between the lowered border and the status text; the one-row
    // GridLayout lets the label fill the strip.
    statuspan = new BorderPanel(BorderPanel.LOWERED);
    statuspan.setInnerMargin(2);
    statuspan.setLayout(new GridLayout(1,0,0,0));

      Status        = new Label("Enter a username, select an avatar and press CONNECT !",
                           Label.CENTER);
      Status.setFont(new Font("Helvetica", Font.BOLD, 12));
      statuspan.add(Status);
    // The status strip spans the rest of row 2.
    mainLayout.setConstraints(statuspan, 
                                 makeGridCons(0,2,GridBagConstraints.REMAINDER,2,100,100,
                                  GridBagConstraints.HORIZONTAL,
                                  GridBagConstraints.CENTER,0,0,0,0,0,0));
    add(statuspan);

    textpan = new BorderPanel(BorderPanel.ETCHED_IN);
    // Weights of 100 in both directions hand this block the spare space, so it grows with the
    // panel.
    mainLayout.setConstraints(textpan, 
                                 makeGridCons(0,0,2,2,100,100,
                                  GridBagConstraints.BOTH,
                                  GridBagConstraints.CENTER,0,0,0,0,0,0));
    add(textpan);
      GridBagLayout textlayout = new GridBagLayout();
      textpan.setLayout(textlayout);
      // With no welcome array, three built-in lines are shown; an empty array leaves the text
      // block blank, since neither branch adds a label.
      if(welcome == null){
        Label tplabel = new Label("DeepMatrix Beta", Label.CENTER);
        tplabel.setFont(new Font("Helvetica",Font.BOLD,30));
        textlayout.setConstraints(tplabel, 
                                 makeGridCons(0,0,1,1,0,0,
                                  GridBagConstraints.HORIZONTAL,
                                  GridBagConstraints.CENTER,0,0,0,0,0,0));
        textpan.add(tplabel);
        tplabel = new Label("Welcome to the DeepMatrix System !", Label.CENTER);
        textlayout.setConstraints(tplabel, 
                                 makeGridCons(0,1,1,1,0,0,
                                  GridBagConstraints.HORIZONTAL,
                                  GridBagConstraints.CENTER,0,0,0,0,0,0));
        textpan.add(tplabel);
        tplabel = new Label("Enter a username, select an Avatar, then press Connect");
        textlayout.setConstraints(tplabel, 
                                 makeGridCons(0,2,1,1,0,0,
                                  GridBagConstraints.HORIZONTAL,
                                  GridBagConstraints.CENTER,0,0,0,0,0,0));
        textpan.add(tplabel);
      }else
        // the first line is the title, the rest is the welcome text
        if(welcome.length > 0){
          Label tplabel = new Label(welcome[0], Label.CENTER);
          tplabel.setFont(new Font("Helvetica",Font.BOLD,30));
          textlayout.setConstraints(tplabel, 
                                 makeGridCons(0,0,1,1,0,0,
                                  GridBagConstraints.HORIZONTAL,
                                  GridBagConstraints.CENTER,0,0,0,0,0,0));
          textpan.add(tplabel);
          // Line i goes to row i, under the title in row 0.
          for(int i=1; i<welcome.length; ++i){
            tplabel = new Label(welcome[i], Label.CENTER);
            textlayout.setConstraints(tplabel, 
                                 makeGridCons(0,i,1,1,0,0,
                                  GridBagConstraints.HORIZONTAL,
                                  GridBagConstraints.CENTER,0,0,0,0,0,0));
            textpan.add(tplabel);
          }
        }
  }

  /**
   * Bundles every GridBagConstraints setting into one call: grid position, span, weights, fill,
   * anchor, the four insets in top, left, bottom, right order, and internal padding. For instance
   * makeGridCons(1,3,1,1,100,0,HORIZONTAL,CENTER,2,2,2,2,0,0) puts Connect at column 1, row 3,
   * stretched across its cell with 2-pixel insets.
   */
  public GridBagConstraints makeGridCons(int x, int y, int w, int h, int wx,
                                    int wy, int fill, int anchor, int top, int left, 
                                    int bottom, int right, int ipadx, int ipady){
    GridBagConstraints g = new GridBagConstraints();
    g.weightx   = wx; g.weighty = wy;
    g.gridx     = x;  g.gridy   = y;
    g.gridwidth = w; g.gridheight = h;
    g.fill = fill; g.anchor = anchor;
    g.insets = new Insets(top,left,bottom,right);
    g.ipadx = ipadx; g.ipady = ipady;
    return g;
  }
}
