/*
 * Declares GuiHandler, holding only a reference to the main plugin object.
 */
package me.torsatec.Duel;

public class GuiHandler {
	main	mainClass;
}
