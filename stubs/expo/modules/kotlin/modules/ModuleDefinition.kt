// Stand-in for Expo's module definition DSL: Name, AsyncFunction, Function and OnDestroy.
package expo.modules.kotlin.modules

import expo.modules.kotlin.Promise

class ModuleDefinitionData(
  val name: String,
  val functions: Map<String, (List<Any?>) -> Any?>,
  val onDestroy: (() -> Unit)?,
)

@Suppress("FunctionName", "UNCHECKED_CAST")
class ModuleDefinitionBuilder {
  private var name = ""
  private val functions = LinkedHashMap<String, (List<Any?>) -> Any?>()
  private var onDestroy: (() -> Unit)? = null

  fun Name(name: String) {
    this.name = name
  }

  fun AsyncFunction(name: String, body: (Promise) -> Unit) {
    functions[name] = { args -> body(args[0] as Promise) }
  }

  /**
   * Arguments are cast unchecked here, not converted and checked as in Expo, so a wrong type fails
   * only where used.
   */
  fun <P0> AsyncFunction(name: String, body: (P0, Promise) -> Unit) {
    functions[name] = { args -> body(args[0] as P0, args[1] as Promise) }
  }

  fun <P0, P1, P2> AsyncFunction(name: String, body: (P0, P1, P2, Promise) -> Unit) {
    functions[name] = { args -> body(args[0] as P0, args[1] as P1, args[2] as P2, args[3] as Promise) }
  }

  fun <P0> Function(name: String, body: (P0) -> Any?) {
    functions[name] = { args -> body(args[0] as P0) }
  }

  fun OnDestroy(body: () -> Unit) {
    onDestroy = body
  }

  fun build() = ModuleDefinitionData(name, functions, onDestroy)
}

@Suppress("FunctionName")
fun ModuleDefinition(block: ModuleDefinitionBuilder.() -> Unit): ModuleDefinitionData =
  ModuleDefinitionBuilder().apply(block).build()
