package unnamed


/** The marker of a Kotlin read-only collection seen from Java. */
interface ObjectCollection : kotlin.jvm.internal.markers.KMappedMarker

/** The constructor-marker parameter of synthetic constructors. */
class ConstructorMarker private constructor()
