// Stand-in for ActivityStarter's @Arg (activitystarter, not served here). No processor reads it:
// the *Starter classes are checked in, and argExtra() reads through them.
package activitystarter

@Target(AnnotationTarget.PROPERTY, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.FIELD)
annotation class Arg(val optional: Boolean = false, val key: String = "")
