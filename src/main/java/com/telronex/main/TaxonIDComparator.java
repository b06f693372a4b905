package com.telronex.main;

import java.util.Comparator;

/**
 * Compares two-element String[] rows by their parsed integers, the first column before the second,
 * and returns 0 only when both pairs match. Text that does not parse counts as -1, so such rows
 * come first.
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
			if (item1_0!=item2_0) return Integer.compare(item1_0, item2_0);
		else
			return Integer.compare(item1_1, item2_1);
	}
}
