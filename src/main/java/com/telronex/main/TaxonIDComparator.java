package com.telronex.main;

import java.util.Comparator;

/**
 * Compares two-element String[] rows by their parsed integers, and returns 0 only when both pairs
 * match. Text that does not parse counts as -1. Otherwise the sign depends on whether o1 holds a
 * -1, not on numeric size.
 */
public class TaxonIDComparator implements Comparator<Object>
{
	public int compare(Object o1, Object o2)
	{
		if (!(o1 instanceof String[]))
		{
			System.out.println("1* cmp");
			throw new IllegalArgumentException();
		}
		if (!(o2 instanceof String[]))
		{
			System.out.println("2* cmp");
			throw new IllegalArgumentException();
		}
		String[] item1 = (String[]) o1;
		String[] item2 = (String[]) o2;

		int item1_0, item1_1, item2_0, item2_1;

		try{item1_0 = Integer.parseInt(item1[0]);}catch (NumberFormatException nfexp){item1_0=-1;}
		try{item1_1 = Integer.parseInt(item1[1]);}catch (NumberFormatException nfexp){item1_1=-1;}
		try{item2_0 = Integer.parseInt(item2[0]);}catch (NumberFormatException nfexp){item2_0=-1;}
		try{item2_1 = Integer.parseInt(item2[1]);}catch (NumberFormatException nfexp){item2_1=-1;}

		if ((item1_0==item2_0) && (item1_1==item2_1))
				return 0;
		else 
			if ((item1_0==-1)||(item1_1==-1)) return -1;
		else
			return 1;
	}
}
