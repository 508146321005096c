// Stand-in for Expo's ExpoModulesPackage: creates the app's Expo modules with their AppContext and
// lets JavaScript reach them through one native module, by Name.
package expo.modules

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.modules.ModuleDefinitionData

class ExpoModulesPackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
    val appContext = AppContext(reactContext)
    val definitions = ExpoModulesPackageList().modulesList.map { moduleClass ->
      val module = moduleClass.getDeclaredConstructor().newInstance()
      module.appContext = appContext
      module.definition()
    }
    return listOf(ExpoModulesProxy(definitions))
  }
}

/** The native module through which JavaScript calls an Expo module's functions. */
class ExpoModulesProxy(definitions: List<ModuleDefinitionData>) : NativeModule {
  private val modules = definitions.associateBy { it.name }

  val moduleNames: Set<String> get() = modules.keys

  override fun getName() = NAME

  /** Calls [function] of [module]; an AsyncFunction takes its promise as the last argument. */
  fun callFunction(module: String, function: String, vararg args: Any?): Any? {
    val body = modules.getValue(module).functions.getValue(function)
    return body(args.toList())
  }

  override fun invalidate() {
    modules.values.forEach { it.onDestroy?.invoke() }
  }

  companion object {
    const val NAME = "ExpoModules"
  }
}
