/*
 * Holds one specs-table row: a title when IsTitle, otherwise four column texts.
 */
package com.weltanor.apps.carsspecifications.model;

public class RowDetails {
	public boolean IsTitle = false;
	public String Title = "";
	public String Col1 = "";
	public String Col2 = "";
	public String Col3 = "";
	public String Col4 = "";
}
