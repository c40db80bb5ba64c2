/*
 * Base for indicator adapters: subclasses supply the item count and a view for each position.
 * Observers live in an insertion-ordered set, so duplicates are ignored and notifyDataSetChanged
 * calls each observer's onChange in the order it was registered.
 */
package com.nornerel.widget.imp;

import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class IndicatorAdapter {

	public abstract int getCount();

	private Set<Indicator.DataSetObserver> observers = new LinkedHashSet<Indicator.DataSetObserver>(2);

	public abstract View getView(int position, View convertView, ViewGroup parent);

	public void notifyDataSetChanged() {
		for (Indicator.DataSetObserver dataSetObserver : observers) {
			dataSetObserver.onChange();
		}
	}

	public void registDataSetObserver(Indicator.DataSetObserver observer) {
		observers.add(observer);
	}

	public void unRegistDataSetObserver(Indicator.DataSetObserver observer) {
		observers.remove(observer);
	}
}
