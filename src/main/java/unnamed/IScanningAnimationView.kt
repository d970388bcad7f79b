package unnamed

/**
 * An empty interface, used only as the view type parameter.
 */
interface IScanningAnimationView {

}
