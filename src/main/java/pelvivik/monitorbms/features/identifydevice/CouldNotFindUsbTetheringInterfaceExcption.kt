/*
 * Exception type with no message, for when no USB tethering interface is found.
 */
package pelvivik.monitorbms.features.identifydevice

class CouldNotFindUsbTetheringInterfaceExcption : Exception()
