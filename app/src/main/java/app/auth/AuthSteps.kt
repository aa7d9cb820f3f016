package app.auth

/** Steps of signing in by phone (PhoneAuthScreen). */
enum class LoginStep { Phone, Otp }

/** Steps of registering (PhoneVerification): name and phone, then the code. */
enum class RegistrationStep { Info, Otp }
