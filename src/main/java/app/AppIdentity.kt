package app

/** Who this app is, for code that must not depend on the app module (registered in ServiceLocator). */
interface AppIdentity {
    val packageName: String
}
