/*
 * Vehicle kinds, each with a label and a numeric code from 1 to 4.
 */
package pl.talvolor.racehero.miscs.enums;

public enum VehicleType {

	CAR("car",1), TANK("tanks",2), CART("cart",3), NONE("none",4);
	
	String label;
	int code;
	
	private VehicleType(String label, int code){
		this.label = label;
		this.code = code;
		
	}
}
