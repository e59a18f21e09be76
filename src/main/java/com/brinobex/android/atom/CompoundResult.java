/*
 * Carries one CompoundHandler parse outcome: its handler, inserted row count, feed name and
 * optional detail.
 */
package com.brinobex.android.atom;

class CompoundResult {
	
	final CompoundHandler owner;
	
	public int count;
	public String feedName;
	public String detail;

	CompoundResult(CompoundHandler handler, int count, String feedName, String detail) {
		this.owner = handler;
		this.count = count;
		this.feedName = feedName;
		this.detail = detail;
	}
}
