/*
 * Stores each item as a Graphics2D action in one of two lists, and paint replays them in order,
 * back list first; clear empties both lists for the next recording.
 */
package com.brabeza.config;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Records drawing on two layers and paints it later: the back layer (false), then the front layer (true),
 * each in the order added, each item in the colour and font set before it on its layer.
 */
public class DrawBuffer {
    private final List<Consumer<Graphics2D>> back = new ArrayList<Consumer<Graphics2D>>();
    private final List<Consumer<Graphics2D>> front = new ArrayList<Consumer<Graphics2D>>();

    public void clear() {
        back.clear();
        front.clear();
    }

    public void paint(Graphics2D graphics) {
        for (List<Consumer<Graphics2D>> layer : List.of(back, front)) {
            // Each layer paints on its own copy of the graphics, so a colour or font set on the
            // back layer does not carry into the front one, and the caller's graphics keep their
            // state.
            Graphics2D g = (Graphics2D) graphics.create();
            for (Consumer<Graphics2D> item : layer) {
                item.accept(g);
            }
            // The copy is released once its layer is drawn.
            g.dispose();
        }
    }

    /**
     * Chooses the layer's list; items are only ever appended, so the order added is the order
     * painted.
     */
    private void add(boolean frontLayer, Consumer<Graphics2D> item) {
        (frontLayer ? front : back).add(item);
    }

    public void addText(boolean frontLayer, String text, float x, float y) {
        // The lambda captures the text and coordinates as given now; later changes to the caller's
        // variables do not change what is drawn.
        add(frontLayer, g -> g.drawString(text, x, y));
    }

    public void addFont(boolean frontLayer, Font font) {
        add(frontLayer, g -> g.setFont(font));
    }

    public void addColor(boolean frontLayer, Color color) {
        add(frontLayer, g -> g.setColor(color));
    }

    public void addRect(boolean frontLayer, float x, float y, float width, float height) {
        add(frontLayer, g -> g.draw(new Rectangle2D.Float(x, y, width, height)));
    }

    public void addFilledRect(boolean frontLayer, float x, float y, float width, float height) {
        add(frontLayer, g -> g.fill(new Rectangle2D.Float(x, y, width, height)));
    }

    public void addLine(boolean frontLayer, float x1, float y1, float x2, float y2) {
        add(frontLayer, g -> g.draw(new Line2D.Float(x1, y1, x2, y2)));
    }
}
