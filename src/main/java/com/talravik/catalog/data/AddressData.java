/*
 * Holds one postal address with contact names and company fields as twelve strings, and carries it
 * across Android Parcels, JSON and display text. It can be built empty, from a JSON object using
 * the server's key names, or from a Parcel written by writeToParcel, and CREATOR is the hook
 * Android uses to rebuild instances. Every field starts as an empty string, and every way in,
 * setters included, either rejects or converts null, so the getters never return null. The read
 * order in the Parcel constructor must stay identical to the write order in writeToParcel, because
 * Parcel values are positional.
 */
package com.talravik.catalog.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.json.JSONObject;

@Keep
public final class AddressData implements Parcelable {


    /**
     * Android looks up a public static field with exactly this name to recreate instances from a
     * Parcel; the null argument only selects the delegating constructor of the nested class.
     */
    public static final CREATOR CREATOR = new CREATOR(null);

    private String address1;

    private String address2;

    private String address_id;

    private String city;

    private String company;

    private String company_id;

    private String country;

    /**
     * Filled from the JSON key country_id, and left out of the text made by toString.
     */
    private String country_code;

    private String firstName;

    private String lastName;

    private String postcode;

    /**
     * Filled from the JSON key zone rather than from a key named state.
     */
    private String state;

    public AddressData() {
        firstName = "";
        lastName = "";
        address_id = "";
        company = "";
        company_id = "";
        address1 = "";
        address2 = "";
        city = "";
        postcode = "";
        country = "";
        state = "";
        country_code = "";

    }

    /**
     * Rebuilds an instance from data laid down by writeToParcel by reading twelve strings in the
     * order they were written, firstName first and country_code last. String.valueOf turns a null
     * read into the four-letter text "null" instead of leaving the field null.
     */
    public AddressData(Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        firstName = "";
        lastName = "";
        address_id = "";
        company = "";
        company_id = "";
        address1 = "";
        address2 = "";
        city = "";
        postcode = "";
        country = "";
        state = "";
        country_code = "";
        String firstNameValue = String.valueOf(parcel.readString());
        firstName = firstNameValue;
        String lastNameValue = String.valueOf(parcel.readString());
        lastName = lastNameValue;
        String addressIdValue = String.valueOf(parcel.readString());
        address_id = addressIdValue;
        String companyValue = String.valueOf(parcel.readString());
        company = companyValue;
        String companyIdValue = String.valueOf(parcel.readString());
        company_id = companyIdValue;
        String address1Value = String.valueOf(parcel.readString());
        address1 = address1Value;
        String address2Value = String.valueOf(parcel.readString());
        address2 = address2Value;
        String cityValue = String.valueOf(parcel.readString());
        city = cityValue;
        String postcodeValue = String.valueOf(parcel.readString());
        postcode = postcodeValue;
        String countryValue = String.valueOf(parcel.readString());
        country = countryValue;
        String stateValue = String.valueOf(parcel.readString());
        state = stateValue;
        String countryCodeValue = String.valueOf(parcel.readString());
        country_code = countryCodeValue;
    }

    /**
     * Maps server JSON keys onto fields: firstname to firstName, lastname to lastName, address_1
     * and address_2 to address1 and address2, zone to state and country_id to country_code, while
     * the other keys match the field names. optString returns an empty string for a missing key,
     * so an empty JSON object gives an all-empty address rather than an exception.
     */
    public AddressData(JSONObject jsonObject) {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        firstName = "";
        lastName = "";
        address_id = "";
        company = "";
        company_id = "";
        address1 = "";
        address2 = "";
        city = "";
        postcode = "";
        country = "";
        state = "";
        country_code = "";
        String firstNameValue = jsonObject.optString("firstname");
        Intrinsics.checkNotNullExpressionValue(firstNameValue, "jsonObject.optString(\"firstname\")");
        firstName = firstNameValue;
        String lastNameValue = jsonObject.optString("lastname");
        Intrinsics.checkNotNullExpressionValue(lastNameValue, "jsonObject.optString(\"lastname\")");
        lastName = lastNameValue;
        String addressIdValue = jsonObject.optString("address_id");
        Intrinsics.checkNotNullExpressionValue(addressIdValue, "jsonObject.optString(\"address_id\")");
        address_id = addressIdValue;
        String companyValue = jsonObject.optString("company");
        Intrinsics.checkNotNullExpressionValue(companyValue, "jsonObject.optString(\"company\")");
        company = companyValue;
        String companyIdValue = jsonObject.optString("company_id");
        Intrinsics.checkNotNullExpressionValue(companyIdValue, "jsonObject.optString(\"company_id\")");
        company_id = companyIdValue;
        String address1Value = jsonObject.optString("address_1");
        Intrinsics.checkNotNullExpressionValue(address1Value, "jsonObject.optString(\"address_1\")");
        address1 = address1Value;
        String address2Value = jsonObject.optString("address_2");
        Intrinsics.checkNotNullExpressionValue(address2Value, "jsonObject.optString(\"address_2\")");
        address2 = address2Value;
        String cityValue = jsonObject.optString("city");
        Intrinsics.checkNotNullExpressionValue(cityValue, "jsonObject.optString(\"city\")");
        city = cityValue;
        String postcodeValue = jsonObject.optString("postcode");
        Intrinsics.checkNotNullExpressionValue(postcodeValue, "jsonObject.optString(\"postcode\")");
        postcode = postcodeValue;
        String countryValue = jsonObject.optString("country");
        Intrinsics.checkNotNullExpressionValue(countryValue, "jsonObject.optString(\"country\")");
        country = countryValue;
        String stateValue = jsonObject.optString("zone");
        Intrinsics.checkNotNullExpressionValue(stateValue, "jsonObject.optString(\"zone\")");
        state = stateValue;
        String countryCodeValue = jsonObject.optString("country_id");
        Intrinsics.checkNotNullExpressionValue(countryCodeValue, "jsonObject.optString(\"country_id\")");
        country_code = countryCodeValue;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no special contents such as file
        // descriptors.
        return 0;
    }

    /**
     * Gives the same multi-line text as toString.
     */
    public final String getAddress() {
        return toString();
    }

    public final String getAddress1() {
        return address1;
    }

    public final String getAddress2() {
        return address2;
    }

    public final String getAddress_id() {
        return address_id;
    }

    public final String getCity() {
        return city;
    }

    public final String getCompany() {
        return company;
    }

    public final String getCompany_id() {
        return company_id;
    }

    public final String getCountry() {
        return country;
    }

    public final String getCountry_code() {
        return country_code;
    }

    public final String getFirstName() {
        return firstName;
    }

    public final String getLastName() {
        return lastName;
    }

    public final String getPostcode() {
        return postcode;
    }

    public final String getState() {
        return state;
    }

    /**
     * Like every setter here, this one rejects null with an exception, which keeps the non-null
     * rule on all fields.
     */
    public final void setAddress1(String address1) {
        Intrinsics.checkNotNullParameter(address1, "<set-?>");
        this.address1 = address1;
    }

    public final void setAddress2(String address2) {
        Intrinsics.checkNotNullParameter(address2, "<set-?>");
        this.address2 = address2;
    }

    public final void setAddress_id(String address_id) {
        Intrinsics.checkNotNullParameter(address_id, "<set-?>");
        this.address_id = address_id;
    }

    public final void setCity(String city) {
        Intrinsics.checkNotNullParameter(city, "<set-?>");
        this.city = city;
    }

    public final void setCompany(String company) {
        Intrinsics.checkNotNullParameter(company, "<set-?>");
        this.company = company;
    }

    public final void setCompany_id(String company_id) {
        Intrinsics.checkNotNullParameter(company_id, "<set-?>");
        this.company_id = company_id;
    }

    public final void setCountry(String country) {
        Intrinsics.checkNotNullParameter(country, "<set-?>");
        this.country = country;
    }

    public final void setCountry_code(String country_code) {
        Intrinsics.checkNotNullParameter(country_code, "<set-?>");
        this.country_code = country_code;
    }

    public final void setFirstName(String firstName) {
        Intrinsics.checkNotNullParameter(firstName, "<set-?>");
        this.firstName = firstName;
    }

    public final void setLastName(String lastName) {
        Intrinsics.checkNotNullParameter(lastName, "<set-?>");
        this.lastName = lastName;
    }

    public final void setPostcode(String postcode) {
        Intrinsics.checkNotNullParameter(postcode, "<set-?>");
        this.postcode = postcode;
    }

    public final void setState(String state) {
        Intrinsics.checkNotNullParameter(state, "<set-?>");
        this.state = state;
    }

    /**
     * Builds display text in four lines: names and company, the two street lines, city and
     * postcode, then state and country; address_id, company_id and country_code are left out.
     * Empty fields still keep their separators, so firstName A, lastName B, address1 X, city C,
     * postcode P, state S and country N, with company and address2 empty, give "A B, ,\nX, ,\nC
     * P,\nS, N".
     */
    @Override
    public String toString() {
        return firstName + ' ' + lastName + ", " + company + ",\n" + address1 + ", " + address2 + ",\n" + city + ' ' + postcode + ",\n" + state + ", " + country;
    }

    /**
     * Writes the twelve fields as strings in a fixed order. Adding or moving a field here needs
     * the same change in the Parcel constructor, or every later field is read into the wrong
     * place. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeString(firstName);
        parcel.writeString(lastName);
        parcel.writeString(address_id);
        parcel.writeString(company);
        parcel.writeString(company_id);
        parcel.writeString(address1);
        parcel.writeString(address2);
        parcel.writeString(city);
        parcel.writeString(postcode);
        parcel.writeString(country);
        parcel.writeString(state);
        parcel.writeString(country_code);
    }

    /**
     * Factory that Android calls to turn Parcel data back into AddressData objects and to allocate
     * typed arrays of them.
     */
    public static final class CREATOR implements Parcelable.Creator<AddressData> {
        private CREATOR() {
        }

        /**
         * Public entry that only delegates to the private constructor; the marker argument carries
         * no data and may be null.
         */
        public CREATOR(DefaultConstructorMarker marker) {
            this();
        }

        @Override
        public AddressData createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new AddressData(parcel);
        }

        @Override
        public AddressData[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null.
            return new AddressData[size];
        }
    }
}
