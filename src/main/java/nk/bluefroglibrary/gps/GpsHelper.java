package nk.bluefroglibrary.gps;

public class GpsHelper {

	/**
	 * Spherical law of cosines on degree inputs; the result is in meters, built from nautical
	 * miles (60 per degree) times 1.1515 statute miles times 1609.344 meters a mile.
	 */
	public static double getDistance(double lat1, double lon1, double lat2,
			double lon2) {
		double theta = lon1 - lon2;
		double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2))
				+ Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2))
				* Math.cos(deg2rad(theta));
		// Rounding can push the cosine a hair past 1 for identical points; capped at 1 it gives 0.
		dist = Math.acos(Math.min(1d, dist));
		dist = rad2deg(dist);
		dist = dist * 60 * 1.1515 * 1609.344d;
		return dist;
	}

	/**
	 * Points are "lat-lon" split at the first '-', so a negative latitude gives an empty first
	 * part and fails to parse. Any parse or null failure returns 0.0.
	 */
	public static double getDistanceGPS(String pointA, String pointB) {
		double distanceinM = 0.0;
		try {
			double lat1 = Double.parseDouble(pointA.substring(0,
					pointA.indexOf("-")));
			double lon1 = Double.parseDouble(pointA.substring(
					pointA.indexOf("-") + 1, pointA.length()));

			double lat2 = Double.parseDouble(pointB.substring(0,
					pointB.indexOf("-")));
			double lon2 = Double.parseDouble(pointB.substring(
					pointB.indexOf("-") + 1, pointB.length()));

			double theta = lon1 - lon2;

			double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2))
					+ Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2))
					* Math.cos(deg2rad(theta));
			dist = Math.acos(Math.min(1d, dist));
			dist = rad2deg(dist);
			// i calculate Meter between point
			distanceinM = dist * 60 * 1.1515 * 1609.344d;
			return distanceinM;
		} catch (Exception e) {

		}
		return distanceinM;
	}

	public static double deg2rad(double deg) {
		return (deg * Math.PI / 180.0);
	}

	public static double rad2deg(double rad) {
		return (rad * 180.0 / Math.PI);
	}
}
