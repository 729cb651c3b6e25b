package fr.lanvatia.dypal.kernel.simulation;

 /**
  * Package-private with no members, so only this package can refer to it.
  */
 class noGuiManager {
}
