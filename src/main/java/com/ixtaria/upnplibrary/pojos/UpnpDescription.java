package com.ixtaria.upnplibrary.pojos;

/**
 * Fields default to empty strings, never null, and toString always returns an empty string.
 */
public class UpnpDescription {
	public String urlBase = "";
	public String friendlyName = "";
	public String manufacturer = "";
	public String modelDescription = "";
	public String presentationUrl = "";
	public String modelNumber = "";
	public String modelName = "";
	public String serviceType = "";
	public String controlUrl = "";
	public String SCPDURL = "";
	public String eventSubUrl = "";
	public String deviceType = "";
	public String serviceType_cif = "";
	public String controlUrl_cif = "";
	public String eventSubUrl_cif = "";
	public String SCPDURL_cif = "";
	public String deviceType_cif = "";

	@Override
	public String toString() {
        return "";
	}

    /*
    * equals(...) -- compares two UpnpDescription objects attribute by attribute.
    * Two UpnpDescription objects with the same values are treated as the same description.
    * returns: boolean
    */
    public boolean equals(UpnpDescription desc)
    {

    	// Same object?
        if (desc == this) return true;
        // Other description is null
        if (desc == null) return false;
        // Make sure that both descriptions are of the same type
        if (desc.getClass() != UpnpDescription.class) return false;

        // Make sure that all of the member variables are equal
        // If not, these descriptions are not equal
        if( !(this.urlBase.equals(desc.urlBase)) ) return false;
        if( !(this.friendlyName.equals(desc.friendlyName)) ) return false;
        if( !(this.manufacturer.equals(desc.manufacturer)) ) return false;
        if( !(this.modelDescription.equals(desc.modelDescription)) ) return false;
        if( !(this.presentationUrl.equals(desc.presentationUrl)) ) return false;
        if( !(this.modelNumber.equals(desc.modelNumber)) ) return false;
        if( !(this.modelName.equals(desc.modelName)) ) return false;
        if( !(this.serviceType.equals(desc.serviceType)) ) return false;
        if( !(this.controlUrl.equals(desc.controlUrl)) ) return false;
        if( !(this.SCPDURL.equals(desc.SCPDURL)) ) return false;
        if( !(this.eventSubUrl.equals(desc.eventSubUrl)) ) return false;
        if( !(this.deviceType.equals(desc.deviceType)) ) return false;
        if( !(this.serviceType_cif.equals(desc.serviceType_cif)) ) return false;
        if( !(this.controlUrl_cif.equals(desc.controlUrl_cif)) ) return false;
        if( !(this.eventSubUrl_cif.equals(desc.eventSubUrl_cif)) ) return false;
        if( !(this.SCPDURL_cif.equals(desc.SCPDURL_cif)) ) return false;
        if( !(this.deviceType_cif.equals(desc.deviceType_cif)) ) return false;

        return true;
    }
}
