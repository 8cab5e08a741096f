// Stand-in for EMI's widget holder: where a recipe's widgets are added.
package dev.emi.emi.api.widget;

public interface WidgetHolder {
    <T extends Widget> T add(T widget);
}
