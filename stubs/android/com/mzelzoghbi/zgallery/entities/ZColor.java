// Stand-in for ZGallery's ZColor (com.mzelzoghbi.zgallery.entities, not served here): the colour choice
// that the app's ZGallery puts into its intent (an enum, so Serializable).
package com.mzelzoghbi.zgallery.entities;

public enum ZColor {
    WHITE
}
