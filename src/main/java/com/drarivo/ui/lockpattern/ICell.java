/*
 * Read-only access to a grid cell's row, column and color.
 */
package com.drarivo.ui.lockpattern;

public abstract class ICell {

    public abstract int getRow();

    public abstract int getColumn();

    public abstract int getColor();

}
