/*
 * Carries a geocoding reply: a GeocodingStatus, null until setStatus, and results kept in the
 * order they were added.
 */
package com.obrora.geocoder;

import java.util.ArrayList;

public class GeocodingResponse
{
	private GeocodingStatus status;
	private ArrayList<GeocodingResult> results = new ArrayList<GeocodingResult>();

	public GeocodingStatus getStatus()
	{
		return this.status;
	}

	public void setStatus(GeocodingStatus status)
	{
		this.status = status;
	}

	public void addResult(GeocodingResult result)
	{
		this.results.add(result);
	}

	/**
	 * The index runs from 0 to getResultCount() - 1; ArrayList throws IndexOutOfBoundsException
	 * outside that range.
	 */
	public GeocodingResult getResult(int index)
	{
		return (GeocodingResult)this.results.get(index);
	}

	public int getResultCount()
	{
		return this.results.size();
	}
}
