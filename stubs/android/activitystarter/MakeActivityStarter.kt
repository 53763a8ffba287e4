// Stand-in for ActivityStarter's @MakeActivityStarter (activitystarter, not served here). No
// processor reads it: the *Starter classes are checked in.
package activitystarter

@Target(AnnotationTarget.CLASS)
annotation class MakeActivityStarter
