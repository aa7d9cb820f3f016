package app.telecom

/** Companion of PrileVelConnectionService; nothing calls a member of it. */
class ServiceCompanion

/** Companion of RoomCallConnection; nothing calls a member of it. */
class CallConnectionCompanion
