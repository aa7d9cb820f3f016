/*
 * Holds a fixed table of countries for the phone-number code. Each entry has an id, a display
 * name, a dial code, a flag string and the number of national digits allowed. The constructor
 * takes the digit count first, ahead of the strings, which differs from the field order. equals,
 * hashCode and toString all use the same five fields, so two separately built entries with equal
 * fields compare equal and hash alike.
 */
package app.auth;

import java.util.Arrays;
import java.util.List;

public final class Country {
   /**
    * Arrays.asList gives a fixed-size list backed by the array, so set works but add or remove
    * throw UnsupportedOperationException. The list holds 52 entries, and dial codes repeat (US and
    * CA both use "+1"), so a dial code alone cannot pick one entry.
    */
   public static final List<Country> countries = Arrays.asList(new Country[]{new Country(10, "US", "United States", "+1", ""), new Country(10, "CA", "Canada", "+1", ""), new Country(10, "GB", "United Kingdom", "+44", ""), new Country(10, "IN", "India", "+91", ""), new Country(9, "AU", "Australia", "+61", ""), new Country(11, "DE", "Germany", "+49", ""), new Country(9, "FR", "France", "+33", ""), new Country(10, "MX", "Mexico", "+52", ""), new Country(11, "BR", "Brazil", "+55", ""), new Country(10, "JP", "Japan", "+81", ""), new Country(10, "KR", "South Korea", "+82", ""), new Country(11, "CN", "China", "+86", ""), new Country(10, "IT", "Italy", "+39", ""), new Country(9, "ES", "Spain", "+34", ""), new Country(9, "NL", "Netherlands", "+31", ""), new Country(9, "SE", "Sweden", "+46", ""), new Country(8, "NO", "Norway", "+47", ""), new Country(8, "DK", "Denmark", "+45", ""), new Country(10, "FI", "Finland", "+358", ""), new Country(9, "CH", "Switzerland", "+41", ""), new Country(11, "AT", "Austria", "+43", ""), new Country(9, "BE", "", "+32", ""), new Country(9, "PT", "Portugal", "+351", ""), new Country(9, "IE", "Ireland", "+353", ""), new Country(9, "NZ", "New Zealand", "+64", ""), new Country(8, "SG", "Singapore", "+65", ""), new Country(8, "HK", "Hong Kong", "+852", ""), new Country(9, "TW", "Taiwan", "+886", ""), new Country(10, "PH", "Philippines", "+63", ""), new Country(9, "TH", "Thailand", "+66", ""), new Country(10, "MY", "Malaysia", "+60", ""), new Country(11, "ID", "Indonesia", "+62", ""), new Country(9, "VN", "Vietnam", "+84", ""), new Country(10, "PK", "Pakistan", "+92", ""), new Country(10, "BD", "Bangladesh", "+880", ""), new Country(10, "NG", "Nigeria", "+234", ""), new Country(9, "ZA", "South Africa", "+27", ""), new Country(10, "EG", "Egypt", "+20", ""), new Country(9, "KE", "Kenya", "+254", ""), new Country(9, "IL", "", "+972", ""), new Country(9, "SA", "Saudi Arabia", "+966", ""), new Country(9, "AE", "United Arab Emirates", "+971", ""), new Country(10, "TR", "Turkey", "+90", ""), new Country(10, "RU", "Russia", "+7", ""), new Country(9, "PL", "Poland", "+48", ""), new Country(9, "CZ", "Czech Republic", "+420", ""), new Country(9, "RO", "Romania", "+40", ""), new Country(10, "GR", "Greece", "+30", ""), new Country(10, "AR", "Argentina", "+54", ""), new Country(9, "CL", "Chile", "+56", ""), new Country(10, "CO", "Colombia", "+57", ""), new Country(9, "PE", "Peru", "+51", "")});
   public final String dialCode;
   public final String flag;
   public final String id;
   public final String name;
   /**
    * Upper limit on the length of the national part of the number. MaxLengthCoroutine cuts the
    * entered number when its length exceeds this value, for example 8 for NO.
    */
   public final int nationalDigits;

   public Country(int nationalDigits, String id, String name, String dialCode, String flag) {
      this.id = id;
      this.name = name;
      this.dialCode = dialCode;
      this.flag = flag;
      this.nationalDigits = nationalDigits;
   }

   @Override
   public final boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (!(obj instanceof Country)) {
         return false;
      }
      Country other = (Country) obj;
      // Each string field is dereferenced on this side, so a null id, name, dial code or flag
      // makes equals and hashCode throw NullPointerException.
      if (!this.id.equals(other.id)) {
         return false;
      }
      if (!this.name.equals(other.name)) {
         return false;
      }
      if (!this.dialCode.equals(other.dialCode)) {
         return false;
      }
      if (!this.flag.equals(other.flag)) {
         return false;
      }
      return this.nationalDigits == other.nationalDigits;
   }

   @Override
   public final int hashCode() {
      // Integer.hashCode returns the int itself, so two entries that differ only in
      // nationalDigits, say 9 and 10, end up with hashes exactly 1 apart.
      int hash = (((this.id.hashCode() * 31 + this.name.hashCode()) * 31 + this.dialCode.hashCode()) * 31 + this.flag.hashCode()) * 31;
      return Integer.hashCode(this.nationalDigits) + hash;
   }

   @Override
   public final String toString() {
      return new StringBuilder("Country(id=").append(this.id).append(", name=").append(this.name).append(", dialCode=")
            .append(this.dialCode).append(", flag=").append(this.flag).append(", nationalDigits=").append(this.nationalDigits).append(")").toString();
   }
}
