/*
 * Maps camera ids to the display-control class for that camera by filling the inherited clazzArray
 * once, at construction. The single instance is reached through the companion's instance property.
 */
package com.sydalix.qoocam.ui.view.activity.camera.strategy.display

import com.sydalix.qoocam.ui.view.activity.camera.data.BaseCameraParamsFactory

class ComponentDisplayControlFactory private constructor() : BaseCameraParamsFactory<IComponentDisplayControl>() {

  /**
   * The private constructor leaves this holder as the only place that creates the factory, so
   * every caller shares the same clazzArray registrations.
   */
  private object HelperHolder {
    val instance =
      ComponentDisplayControlFactory()
  }

  companion object {
    @JvmStatic
    val instance = HelperHolder.instance
  }

  // camera vendor id -> display control class
  init {
    // Several ids share one class, for example 256 and 257 both using Unicorn, and 263 and 264
    // both using Sweepea.
    clazzArray[256] = UnicornComponentDisplayControl::class.java
    clazzArray[257] = UnicornComponentDisplayControl::class.java
    clazzArray[261] = EagleComponentDisplayControl::class.java
    clazzArray[260] = RhinoComponentDisplayControl::class.java
    clazzArray[258] = XemeComponentDisplayControl::class.java
    clazzArray[259] = XemeComponentDisplayControl::class.java
    clazzArray[262] = LionComponentDisplayControl::class.java
    clazzArray[272] = WatermelonComponentDisplayControl::class.java
    clazzArray[265] = CherryComponentDisplayControl::class.java
    clazzArray[263] = SweepeaComponentDisplayControl::class.java
    clazzArray[264] = SweepeaComponentDisplayControl::class.java
  }

}
