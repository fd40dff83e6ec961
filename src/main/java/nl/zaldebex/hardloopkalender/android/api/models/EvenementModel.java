/*
 * Holds the fields of one event. ApiClient fills instances by deserializing JSON into this class,
 * so the field names and types must fit the server's reply.
 */
package nl.zaldebex.hardloopkalender.android.api.models;

public class EvenementModel {
	public int Id;
	public String Naam;
	public String Datum;
	public String Type;
	public String Provincie;
	public String Plaatsnaam;
	public String Adres;
	public String Afstanden;
	public String UrlEvenement;
	public String UrlDutchRunners;
	public double Rating;
	public int RatingCount;
	public double Latitude;
	public double Longitude;
	public boolean RunToTheStart;
	public boolean ZaldebexKorting;
	public boolean ZaldebexGecertificeerd;
	public String Ondergrond;
	public boolean Ok;
}
