/*
 * Swing panel that paints a page-count scale and a label box for the model's selected entry, using
 * the DataModel's labels, page counts, content width and view state. Drawing goes through a
 * DrawBuffer: paintComponent rebuilds the buffer only while the static dirty flag is set and
 * replays it on every paint. drawSelected, drawLabelBox, drawFrame, drawLegend and drawScale only
 * queue shapes, text, fonts and colours into that buffer. initialize must run before the first
 * paint with a time scale, because it sets the colours, fonts and the label and count lists the
 * drawing reads.
 */
package com.brabeza.config;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Date;
import java.util.LinkedList;

import javax.swing.JPanel;

import com.brabeza.DataModel;

public class PageTimelinePanel extends JPanel {
	private DataModel model = null;
	private ViewState state = null;
	Date currentDate = null;
	TimeScale timeScale = null;
	DrawBuffer canvas = null;
	final private int firstLabelOffset = 40;
	final private int leftPad = 10;
	final private int innerPad = 10;
	final private int mediumWidth = 110;
    final private int wideWidth = 130;
	final private int smallGap = 5;
	final private int gapWidth = 10;
	/**
	 * Top y of the label box; the caption and legend rows are placed at fixed offsets below it.
	 */
	final private int baseY = 250;
	final private int marginX = 10;
	final private int rowSpacing = 25;
	private Font boldFont = null;
	private Font plainFont = null;
	private Font smallFont = null;
	private Color textColor = null;
	private Color backgroundColor = null;
	private Color blueColor = null;
	private Color lightBlueColor = null;
	private Color redColor = null;
	private Color lightRedColor = null;
	/**
	 * Parallel lists indexed by the model's selected index; both are null until initialize copies
	 * them from the model.
	 */
	private LinkedList labels = null;
	private LinkedList<Integer> pageCounts = null;
    boolean highlighted = true;
	String selectedLabel = "";
	/**
	 * Static and shared by every instance; paintComponent resets it to the content width before
	 * each rebuild, and drawScale shifts it by getCount().
	 */
	private static int scaleX = 0;
	private static int count = 0; 
	/**
	 * Static, so setDirty on any instance affects them all; paintComponent clears it after a
	 * rebuild.
	 */
	private static boolean dirty = true;
	
	public PageTimelinePanel(DataModel model) {
		this.model = model;
		state = model.getViewState();		
		canvas = new DrawBuffer();
	}
	
	public void initialize() {
		textColor = new Color(0, 0, 0);
		backgroundColor = new Color(0xff, 0xff, 0xff);
		blueColor = new Color(0, 0, 255);
		lightBlueColor = new Color(200, 200, 255);
		redColor = new Color(255, 0, 0);
		lightRedColor = new Color(255, 200, 200);
		boldFont = new Font(UiSupport.getFont().getName(), Font.BOLD, 12);
		plainFont = new Font(UiSupport.getFont().getName(), Font.PLAIN, 12);
		smallFont = new Font(UiSupport.getFont().getName(), Font.PLAIN, 11);
		setDoubleBuffered(false);
		labels = model.getLabels();

		pageCounts = model.getPageCounts();
	}
		
	/**
	 * revalidate lets layout ask getPreferredSize again. This does not set dirty, so unless
	 * setDirty(true) was called first, the repaint only replays the cached buffer.
	 */
	public void refresh() {		
		revalidate();
		repaint();
	}

	public void setDirty(boolean dirty) {
		PageTimelinePanel.dirty = dirty;
	}
	
	public int getCount() {
		return count;   
	}
	
	@Override
	protected synchronized void paintComponent(Graphics grphcs) {		
        final Graphics2D graphics = (Graphics2D) grphcs;
        scaleX = model.getContentWidth();
        // Set before super.paintComponent so the background fill uses this colour.
        setBackground(backgroundColor);        
        super.paintComponent(graphics);
        currentDate = state.getDate();
        timeScale = state.getTimeScale();
        	
        // With no time scale nothing is painted, not even the cached buffer.
        if (timeScale != null) {
        	if (dirty) {
        		SPVFrame.beginUpdate();
        		canvas.clear();
        		// With entries, the scale follows the selected page count, plus a second 100-page
        		// scale when branchFlag is nonzero; with no entries, only a 100-page scale is
        		// queued.
        		if (model.getEntries().size() != 0) {
	                int selected = model.getSelectedIndex();
	                drawSelected(selected);
	                if (DataModel.branchFlag != 0) 
						drawScale(100);
				} 
				else {
	                drawScale(100);
                }
                dirty = false;          
                SPVFrame.endUpdate(); 
            }            
            canvas.paint(graphics);            
        }
    }
	
	public String getSelectedLabel() {
		return selectedLabel;
	}
	
	public boolean isHighlighted() {
		return this.highlighted;
	}
	
	/**
	 * The usable width is the content width minus 60, which picks the layout. For example, width
	 * 200 gives 140, a wide box with a 25-pixel legend. Width 180 gives 120, a medium box with a
	 * 10-pixel legend. Width 150 gives 90, the small layout.
	 */
	private void drawSelected(int selected) {
        final int width = model.getContentWidth();
        final String currentLabel = (String) labels.get(selected);	
        selectedLabel = currentLabel;	
        final int currentNumber = pageCounts.get(selected);
        drawScale(currentNumber);
        final int fillWidth = width - 60;
        Font font;
        // Counts above 100 use the bold font and are marked highlighted, unless branchFlag is
        // nonzero.
        if (currentNumber > 100) {
            font = boldFont;
            highlighted = true;
            if (DataModel.branchFlag != 0) {
            	font = plainFont;
            	highlighted = false;
            }
            	
        } else {
            font = plainFont;
            highlighted = false;
        }
        final int capWidth = (int) getFontMetrics(font).getStringBounds(currentLabel, getGraphics()).getWidth();
        // Wide area: label box with the legend
        if (fillWidth >= wideWidth) {
            drawLabelBox(currentLabel, capWidth, fillWidth, wideWidth, font, rowSpacing);
            return;
        }
        // Medium area: narrower label box with the legend
        if (fillWidth >= mediumWidth && fillWidth < wideWidth) {
            drawLabelBox(currentLabel, capWidth, fillWidth, mediumWidth, font, leftPad);
            return;
        }
        // Small area: label text in a plain frame, only if it fits
        if (fillWidth < mediumWidth) {
            // The frame must fit the label plus padding: 5+10+cap+5+5. A 50-pixel label needs 75,
            // so it is drawn when the area is 90 and skipped when it is 70.
            final int roomLeft = smallGap + gapWidth + capWidth + smallGap + smallGap;
            if (fillWidth > roomLeft) {
                // Text starts at x 25 (10+5+10) and y baseY+40, inside the 30-pixel frame that
                // begins at baseY+20.
                canvas.addText(true, currentLabel, leftPad + smallGap + gapWidth, baseY + 40.0F);
                if (font == boldFont) {
                    canvas.addFont(true, font);
                    canvas.addColor(true, Color.RED);
                }
                drawFrame(leftPad, baseY + 20, roomLeft, 30);
            }
        }
    }
	
    /**
     * The box is at least boxWidthLimit wide and centred on the fill area; if it would start left
     * of leftPad it is pinned there and widened to fillWidth-leftPad. For example, fill 140 with a
     * 60-pixel caption gives centre 80 and width 75, raised to 130, so left 15, text at 25 and a
     * 115-pixel fit limit.
     */
    private void drawLabelBox(String currentLabel, int capWidth, int fillWidth, int boxWidthLimit, Font font, int legendWidth) {
        final int centerPoint = leftPad + fillWidth / 2;
        int proposedBoxWidth = gapWidth + capWidth + smallGap;
        if (proposedBoxWidth <= boxWidthLimit) {
            proposedBoxWidth = boxWidthLimit;
        }
        int groupLeft = centerPoint - proposedBoxWidth / 2;
        if (groupLeft < leftPad) {
            groupLeft = leftPad;
            proposedBoxWidth = fillWidth - leftPad;
        }
        final int innerCenter = groupLeft + gapWidth;
        final String finalLabel = fitText(currentLabel, proposedBoxWidth - innerPad - smallGap, font);
        canvas.addText(true, finalLabel, innerCenter, baseY + 20.0F);
        canvas.addFont(true, font);
        // Only the bold case queues the font again plus red.
        if (font == boldFont) {
            canvas.addFont(true, font);
            canvas.addColor(true, Color.RED);
        }
        // The 70-pixel height covers the caption row at +20 and the legend rows at +40 and +60.
        drawFrame(groupLeft, baseY, proposedBoxWidth, 70);
        drawLegend(innerCenter, baseY, legendWidth);
    }
	
	 /**
	  * Draws the outline plus two 5-pixel filled strips, offset by smallGap, that run along the
	  * bottom and right edges as a shadow.
	  */
	 private void drawFrame(int x, int y, int width, int height) {
        canvas.addRect(true, x, y, width, height);
        // Shadow along the bottom and right edges
        canvas.addFilledRect(true, x + smallGap, y + height, width, 5.0F);
        canvas.addFilledRect(true, x + width, y + smallGap, 5.0F, height);
    }
	 
	/**
	 * The baseY parameter shadows the field; the caller passes the field itself. Captions 0 and 1
	 * sit at +40 and +60, each beside a 15-pixel swatch at x innerCenter+80, filled in the light
	 * colour and outlined in the strong one.
	 */
	private void drawLegend(int innerCenter, int baseY, int legendWidth) {
		canvas.addText(true, captions[0], innerCenter, baseY + firstLabelOffset);
		canvas.addText(true, captions[1], innerCenter, baseY + 60);
		canvas.addFont(true, smallFont);
        canvas.addColor(false, lightRedColor);
        canvas.addFilledRect(false, innerCenter + gapWidth * 8, baseY + 30, legendWidth, 15.0F);
        canvas.addColor(false, redColor);
        canvas.addRect(false, innerCenter + gapWidth * 8, baseY + 30, legendWidth, 15.0F);
		canvas.addColor(false, lightBlueColor);
        canvas.addFilledRect(false, innerCenter + gapWidth * 8, baseY + 50, legendWidth, 15.0F);
        canvas.addColor(false, blueColor);
        canvas.addRect(false, innerCenter + gapWidth * 8, baseY + 50, legendWidth, 15.0F);
	}
	
	/**
	 * Returns the source unchanged if it fits. Otherwise it tries prefixes from the full length
	 * downward and keeps the first whose width is strictly under the limit; setting len to -1 and
	 * then decrementing ends the loop.
	 */
	private String fitText(String source, int boxWidthLimit, Font font) {
		String caption = source;
		int capWidth = (int) getFontMetrics(font).getStringBounds(source, getGraphics()).getWidth();
		if (capWidth <= boxWidthLimit)
			return source;
		int len = source.length();
		Graphics g = getGraphics();
		// The empty prefix measures 0, so a positive limit always yields some caption; a limit of
		// 0 or less leaves the full source. When branchFlag is nonzero the loop stops after the
		// full length is tried.
		while (len >= 0) {
			capWidth = (int) getFontMetrics(font).getStringBounds(source, 0, len, g).getWidth();
			if (capWidth < boxWidthLimit) {
				caption = source.substring(0, len);
				len = -1;
			}
			len --;
			if (DataModel.branchFlag != 0) break;
		}
		// Releases the Graphics obtained above, which getGraphics may return as null.
		if (null != g)
			g.dispose();
		return caption;		
	}

	/**
	 * A count of 0 is treated as 100. Above 100 the line count is ceil(maxPages/step), so 260
	 * pages with step 50 gives 6; at 100 or below it is fixed at 5.
	 */
	private void drawScale(int maxPages) {		
		if (maxPages == 0) maxPages = 100;
        int step = model.getScaleStep(maxPages);

        int linesCount = (int) Math.ceil((float) maxPages / step);
        if (maxPages <= 100)
			linesCount = 5;
        
        int capNum = step;
        int top = getHeight() - 30 - 30;
        // Spacing between ticks is the height minus 60, split over the lines, so height 360 with 5
        // lines gives 60.
        int ruler = (getHeight() - 30 - 30) / linesCount;
        // Because scaleX is reset on each rebuild this shift does not build up across paints, but
        // the two drawScale calls in one rebuild both add it.
        scaleX += getCount();

        for (int i = 1; i <= linesCount; i++) {
           	// With top = height-60, the tick y works out to height-30-level, measured up from 30
           	// pixels above the bottom.
           	float level = i * ruler - 2;
			String numStr = capNum + "";
			// The label's x offset grows with its digit count: 2 digits gives 34, 3 digits 31, 4
			// digits 38, and 5 digits 45.
			int capAdjusted = 30 + numStr.length() * 2;
			// With branchFlag nonzero this returns before any tick, so the bottom caption is
			// skipped as well.
			if (DataModel.branchFlag != 0) return;
			if (numStr.length() > 4) {
				capAdjusted = 30 + numStr.length() * 3;
			}
			else{
				if (numStr.length() == 3) 
					 capAdjusted = 25 + numStr.length() * 2;
			}
			canvas.addText(false, numStr, scaleX - capAdjusted, top + 30 - level + 5.0F);
			canvas.addLine(false, scaleX - 8, top + 30 - level, scaleX, top + 30 - level);
			canvas.addColor(false, textColor);
			capNum += step;
			if (DataModel.branchFlag != 0)break;
        }
        // Scale caption near the bottom, 60 pixels left of the scale line.
        canvas.addText(true, captions[2], scaleX - 60, getHeight() - 22);
		canvas.addFont(true, smallFont);
        canvas.addColor(true, textColor);
    }

	/**
	 * Width comes from the time scale for the current date, and height stays at the current
	 * height; with no scale, Swing's default applies.
	 */
	@Override
	public Dimension getPreferredSize() {
		TimeScale ts = state.getTimeScale();
		Dimension dim;
		if (ts != null) {
			final int width = (int) ts.widthFor(state.getDate());
			final int height = getHeight();
			dim = new Dimension(width, height);
		} else
			dim = super.getPreferredSize();
		return dim;
	}
	
	/**
	 * Three strings decoded when the class loads: two legend captions and the scale caption.
	 */
	private static final String[] captions = {
		decode(""), 
		decode(""),
		decode("") }; 

	/**
	 * Same position-mod-5 XOR scheme as CalendarPair, but with its own keys, followed by intern.
	 */
	private static String decode(final String s) {
		final char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
				case 0:
					chars[i] ^= 85;
					break;
				case 1:
					chars[i] ^= 51;
					break;
				case 2:
					chars[i] ^= 42;
					break;
				case 3:
					chars[i] ^= 107;
					break;
				default:
					chars[i] ^= 42;
			}
		}
		return new String(chars).intern();
	}
	
}
