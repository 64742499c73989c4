/*
 * Its constructor accepts a list of OHLC entries but stores or computes nothing from it.
 */
package com.talvaro.entity;

import java.util.List;

public class RSIEntity {

	public RSIEntity(List<OHLCEntity> OHLCData) {
	}
}
