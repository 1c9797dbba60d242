/*
 * Immutable value for four integer edge offsets, compared and hashed field by field. Because the
 * constructor is private, code outside this class can only obtain the shared all-zero EMPTY
 * instance.
 */
package com.bellanix.trans.customeswitch;

public class Insets
{
	public static final Insets EMPTY = new Insets(0, 0, 0, 0);
	public final int left;
	public final int top;
	public final int right;
	public final int bottom;

	private Insets(int left, int top, int right, int bottom)
	{
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	@Override
	public boolean equals(Object other)
	{
		if (this == other)
		{
			return true;
		}

		// Comparing exact classes means an instance of a subclass never equals an Insets.
		if (other == null || getClass() != other.getClass())
		{
			return false;
		}

		Insets insets = (Insets) other;

		if (bottom != insets.bottom)
		{
			return false;
		}
		if (left != insets.left)
		{
			return false;
		}
		if (right != insets.right)
		{
			return false;
		}
		return top == insets.top;
	}

	@Override
	public int hashCode()
	{
		// Folds the fields in the order left, top, right, bottom with multiplier 31, so
		// Insets(1,0,0,0) hashes to 29791.
		int result = left;
			result = 31 * result + top;
			result = 31 * result + right;
			result = 31 * result + bottom;
		return result;
	}

	@Override
	public String toString()
	{
		return "Insets{" +
				"left=" + left +
				", top=" + top +
				", right=" + right +
				", bottom=" + bottom +
				'}';
	}
}
