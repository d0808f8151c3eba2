/*
 * A HomeItem holding three HomeBrand slots. Each slot is null until its own setter runs, and
 * nothing requires all three to be filled.
 */
package com.norvalia.youxuan.models.home;

public class HomeItemBrandSet extends HomeItem {

	private HomeBrand brand_one;
	private HomeBrand brand_two;
	private HomeBrand brand_trd;

	public HomeBrand getBrand_one() {
		return brand_one;
	}

	public void setBrand_one(HomeBrand brand_one) {
		this.brand_one = brand_one;
	}

	public HomeBrand getBrand_two() {
		return brand_two;
	}

	public void setBrand_two(HomeBrand brand_two) {
		this.brand_two = brand_two;
	}

	public HomeBrand getBrand_trd() {
		return brand_trd;
	}

	public void setBrand_trd(HomeBrand brand_trd) {
		this.brand_trd = brand_trd;
	}

}
