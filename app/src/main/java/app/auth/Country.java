package app.auth;

import com.google.crypto.tink.shaded.protobuf.T_2;

import java.util.List;

public final class Country {
   public static final CountryCompanion Companion = new CountryCompanion();
   public static final List countries = J4.m_2.v0(new Country[]{new Country(10, "", "United States", "+1", ""), new Country(10, "", "Canada", "+1", ""), new Country(10, "", "United Kingdom", "+44", ""), new Country(10, "", "India", "+91", ""), new Country(9, "", "Australia", "+61", ""), new Country(11, "", "Germany", "+49", ""), new Country(9, "", "France", "+33", ""), new Country(10, "", "Mexico", "+52", ""), new Country(11, "", "Brazil", "+55", ""), new Country(10, "", "Japan", "+81", ""), new Country(10, "", "South Korea", "+82", ""), new Country(11, "", "China", "+86", ""), new Country(10, "", "Italy", "+39", ""), new Country(9, "", "Spain", "+34", ""), new Country(9, "", "Netherlands", "+31", ""), new Country(9, "", "Sweden", "+46", ""), new Country(8, "", "Norway", "+47", ""), new Country(8, "", "Denmark", "+45", ""), new Country(10, "", "Finland", "+358", ""), new Country(9, "", "Switzerland", "+41", ""), new Country(11, "", "Austria", "+43", ""), new Country(9, "", "", "+32", ""), new Country(9, "", "Portugal", "+351", ""), new Country(9, "", "Ireland", "+353", ""), new Country(9, "", "New Zealand", "+64", ""), new Country(8, "", "Singapore", "+65", ""), new Country(8, "", "Hong Kong", "+852", ""), new Country(9, "", "Taiwan", "+886", ""), new Country(10, "", "Philippines", "+63", ""), new Country(9, "", "Thailand", "+66", ""), new Country(10, "", "Malaysia", "+60", ""), new Country(11, "", "Indonesia", "+62", ""), new Country(9, "", "Vietnam", "+84", ""), new Country(10, "", "Pakistan", "+92", ""), new Country(10, "", "Bangladesh", "+880", ""), new Country(10, "", "Nigeria", "+234", ""), new Country(9, "", "South Africa", "+27", ""), new Country(10, "", "Egypt", "+20", ""), new Country(9, "", "Kenya", "+254", ""), new Country(9, "", "", "+972", ""), new Country(9, "", "Saudi Arabia", "+966", ""), new Country(9, "", "United Arab Emirates", "+971", ""), new Country(10, "", "Turkey", "+90", ""), new Country(10, "", "Russia", "+7", ""), new Country(9, "", "Poland", "+48", ""), new Country(9, "", "Czech Republic", "+420", ""), new Country(9, "", "Romania", "+40", ""), new Country(10, "", "Greece", "+30", ""), new Country(10, "", "Argentina", "+54", ""), new Country(9, "", "Chile", "+56", ""), new Country(10, "", "Colombia", "+57", ""), new Country(9, "", "Peru", "+51", "")});
   public final String dialCode;
   public final String flag;
   public final String id;
   public final String name;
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
      int hash = T_2.d(T_2.d(T_2.d(this.id.hashCode() * 31, 31, this.name), 31, this.dialCode), 31, this.flag);
      return Integer.hashCode(this.nationalDigits) + hash;
   }

   @Override
   public final String toString() {
      return T_2.m(new StringBuilder("Country(id=").append(this.id).append(", name=").append(this.name).append(", dialCode=")
            .append(this.dialCode).append(", flag=").append(this.flag).append(", nationalDigits="), this.nationalDigits, ")");
   }
}
