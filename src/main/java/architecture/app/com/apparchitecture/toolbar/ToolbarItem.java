/*
 * Empty base type that ToolbarHelper.apply accepts and then sorts by subclass.
 */
package architecture.app.com.apparchitecture.toolbar;

public class ToolbarItem {
}
