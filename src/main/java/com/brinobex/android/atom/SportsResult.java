/*
 * Carries one PrepSportsHandler parse outcome: its handler, inserted row count, handler name and
 * optional detail.
 */
package com.brinobex.android.atom;

class SportsResult {
	
	final PrepSportsHandler owner;
	
	public int count;
	public String name;
	public String detail;

	SportsResult(PrepSportsHandler handler, int count, String name, String detail) {
		this.owner = handler;
		this.count = count;
		this.name = name;
		this.detail = detail;
	}
}
