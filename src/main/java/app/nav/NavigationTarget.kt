/*
 * Base for navigation targets: a class to show plus optional Bundle arguments.
 */
package app.nav

import android.os.Bundle

abstract class NavigationTarget(val clazz: Class<*>, val bundle: Bundle?)
