/*
 * Builds the AWT panel for the connected view on a single GridBagLayout. A read-only chat area
 * sits above a text input and the Disconnect button, and a user list sits to the right above the
 * gesture choice and the Ghost button. Colours are copied from the parent container once, in the
 * constructor. The components are protected fields, and the constructor attaches no listeners to
 * them.
 */
package matrix.deck;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.List;
import java.awt.TextArea;
import java.awt.TextField;

public class RunPanel
extends BorderPanel
{
	protected GridBagLayout mainLayout=null;
	protected TextArea Chatarea = null;
	protected TextField Chatinput = null;
	protected List UserList = null;
	protected Button Disconnect = null;
	protected Button Ghost = null;
	protected Choice Gesture = null;
	private Container parent;

	public RunPanel(Container parent) {
		super(BorderPanel.RAISED);
		this.parent = parent;

		Color bgcolor = parent.getBackground();
		setBackground(bgcolor);
		Color fgcolor = parent.getForeground();
		setForeground(fgcolor);
		setOuterMargin(0);
		setInnerMargin(1);
		mainLayout = new GridBagLayout();
		setLayout(mainLayout);

		// Zero rows and 20 columns only set the preferred size; the BOTH fill and the weights
		// decide the real size.
		Chatarea = new TextArea("",0, 20);
		// The grid spans rows 0-10. Insets 0,0,1,1 leave one pixel below and to the right.
		mainLayout.setConstraints(Chatarea, makeGridCons(0,0,10,11,100,100,GridBagConstraints.BOTH,GridBagConstraints.CENTER,0,0,1,1,0,0));
		Chatarea.setForeground(fgcolor);
		Chatarea.setBackground(bgcolor);
		add(Chatarea);
		// The chat area only shows text, so anything typed goes through Chatinput.
		Chatarea.setEditable(false);
		Chatinput = new TextField("",20);
		// Row 11. The field stretches in width only and its zero weights give it no spare height.
		mainLayout.setConstraints(Chatinput, makeGridCons(0,11,10,1,0,0,GridBagConstraints.HORIZONTAL,GridBagConstraints.CENTER,1,0,1,1,0,0));
		Chatinput.setForeground(fgcolor);
		Chatinput.setBackground(bgcolor);
		add(Chatinput);
		UserList = new List(5,false);
		// Columns 10-14 and rows 0-10. Its weightx of 20 against the chat area's 100 gives it a
		// smaller share of spare width. Insets 0,1,1,0 leave one pixel to the left and below.
		mainLayout.setConstraints(UserList, makeGridCons(10,0,5,11,20,100,GridBagConstraints.BOTH,GridBagConstraints.CENTER,0,1,1,0,0,0));
		UserList.setForeground(fgcolor);
		UserList.setBackground(bgcolor);
		add(UserList);
		Disconnect = new Button("Disconnect");
		// Row 12, under the input, across the same ten columns as the chat area.
		mainLayout.setConstraints(Disconnect, makeGridCons(0,12,10,1,100,0,GridBagConstraints.HORIZONTAL,GridBagConstraints.CENTER,1,0,0,1,0,0));
		Disconnect.setForeground(fgcolor);
		Disconnect.setBackground(bgcolor);
		add(Disconnect);

		Gesture = new Choice();
		// Column 10, row 11, beside the chat input, so the right-hand column lines up with the
		// left one row for row.
		mainLayout.setConstraints(Gesture, makeGridCons(10,11,5,1,20,0,GridBagConstraints.HORIZONTAL,GridBagConstraints.CENTER,1,1,1,0,0,0));
		Gesture.setForeground(fgcolor);
		Gesture.setBackground(bgcolor);
		add(Gesture);

		Ghost = new Button("Ghost mode");
		// Row 12, beside Disconnect. Its zero bottom and right insets let it reach the panel's
		// corner.
		mainLayout.setConstraints(Ghost, makeGridCons(10,12,5,1,20,0,GridBagConstraints.HORIZONTAL,GridBagConstraints.CENTER,1,1,0,0,0,0));
		Ghost.setForeground(fgcolor);
		Ghost.setBackground(bgcolor);
		add(Ghost);

	}
		/** Generates constraint information when using GridBagLayout layout manager*/
	public GridBagConstraints makeGridCons(int x, int y, int w, int h, int wx, int wy, int f, int a, int t, int l, int b,
	                                        int r, int px, int py){
		// The arguments map in order to grid cell (x,y), span (w,h), weights (wx,wy), fill,
		// anchor, insets (top, left, bottom, right) and internal padding (px,py). For example, the
		// chat area's call 0,0,10,11 puts it at column 0, row 0, ten columns wide and eleven rows
		// high.
		GridBagConstraints gbl = new GridBagConstraints();
		gbl.weightx=wx; gbl.weighty=wy;
		gbl.gridx=x; gbl.gridy=y;
		gbl.gridwidth=w; gbl.gridheight=h;
		gbl.fill=f; gbl.anchor=a;
		gbl.insets=new Insets(t,l,b,r);
		gbl.ipadx=px; gbl.ipady=py;
		return (gbl);
	}


}
