/*
 * Stand-in for CloudGarden's AnchorLayout, which no package registry serves: a small working
 * replacement that places each child by its AnchorConstraint.
 */
package com.cloudgarden.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

public class AnchorLayout implements LayoutManager2 {
	private final Map<Component, AnchorConstraint> constraints = new HashMap<Component, AnchorConstraint>();

	public void addLayoutComponent(Component comp, Object constraint) {
		if (constraint instanceof AnchorConstraint) {
			constraints.put(comp, (AnchorConstraint) constraint);
		}
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
		constraints.remove(comp);
	}

	/**
	 * Returns {start, length} of one axis. With both sides ANCHOR_NONE the near side is taken
	 * relative to the parent's size.
	 */
	private static int[] span(int near, int nearType, int far, int farType, int size, int preferred) {
		int start = nearType == AnchorConstraint.ANCHOR_ABS ? near : near * size / 1000;
		int end = farType == AnchorConstraint.ANCHOR_ABS ? size - far : far * size / 1000;
		if (farType == AnchorConstraint.ANCHOR_NONE) {
			end = start + preferred;
		} else if (nearType == AnchorConstraint.ANCHOR_NONE) {
			start = end - preferred;
		}
		return new int[] { start, Math.max(0, end - start) };
	}

	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		int width = parent.getWidth() - in.left - in.right;
		int height = parent.getHeight() - in.top - in.bottom;
		for (Component c : parent.getComponents()) {
			AnchorConstraint a = constraints.get(c);
			Dimension pref = c.getPreferredSize();
			if (a == null) {
				c.setBounds(in.left, in.top, pref.width, pref.height);
				continue;
			}
			int[] x = span(a.left, a.leftType, a.right, a.rightType, width, pref.width);
			int[] y = span(a.top, a.topType, a.bottom, a.bottomType, height, pref.height);
			c.setBounds(in.left + x[0], in.top + y[0], x[1], y[1]);
		}
	}

	public Dimension preferredLayoutSize(Container parent) {
		Insets in = parent.getInsets();
		int width = 0, height = 0;
		for (Component c : parent.getComponents()) {
			width = Math.max(width, c.getPreferredSize().width);
			height = Math.max(height, c.getPreferredSize().height);
		}
		return new Dimension(width + in.left + in.right, height + in.top + in.bottom);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	public void invalidateLayout(Container target) {
	}
}
