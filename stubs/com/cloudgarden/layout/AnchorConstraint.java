/*
 * Stand-in for CloudGarden's AnchorConstraint, which no package registry serves: a small working
 * replacement holding what AnchorLayout needs.
 */
package com.cloudgarden.layout;

/**
 * Where a child's four sides sit: ANCHOR_REL at value/1000 of the parent's size, ANCHOR_ABS value
 * pixels in from that side of the parent, ANCHOR_NONE from the opposite side and the child's
 * preferred size.
 */
public class AnchorConstraint {
	public static final int ANCHOR_NONE = 0;
	public static final int ANCHOR_REL = 1;
	public static final int ANCHOR_ABS = 2;

	final int top, right, bottom, left;
	final int topType, rightType, bottomType, leftType;

	public AnchorConstraint(int top, int right, int bottom, int left, int topType, int rightType, int bottomType,
			int leftType) {
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.left = left;
		this.topType = topType;
		this.rightType = rightType;
		this.bottomType = bottomType;
		this.leftType = leftType;
	}
}
