/*
 * A mutable three-component integer vector. In-place methods change this vector; the set variants
 * overwrite it with a result built from other vectors. get and setComponent give indexed access,
 * and read and write move the three components through data streams as big-endian ints in x, y, z
 * order.
 */
package com.ea.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Integer 3-component vector; all scaling, products and lengths go through MathUtil, so components
 * are in the number format MathUtil.multiply, div and sqrt use, not plain integers.
 */
public class Vector3
{
    Vector3() {
        this.x = 0;
        this.y = 0;
        this.z = 0;
    }
    
    Vector3(final int x, final int y, final int z) {
        this.x = 0;
        this.y = 0;
        this.z = 0;
    }
    
    final void set(final int x, final int y, final int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
    
    final void copy(final Vector3 vector3) {
        this.x = vector3.x;
        this.y = vector3.y;
        this.z = vector3.z;
    }
    
    final void reset() {
        this.x = 0;
        this.y = 0;
        this.z = 0;
    }
    
    final void add(final Vector3 vector3) {
        this.x += vector3.x;
        this.y += vector3.y;
        this.z += vector3.z;
    }
    
    /**
     * Each component is read before it is written, so either argument may be this vector itself.
     */
    final void setSum(final Vector3 vector3, final Vector3 vector4) {
        this.x = vector3.x + vector4.x;
        this.y = vector3.y + vector4.y;
        this.z = vector3.z + vector4.z;
    }
    
    final void subtract(final Vector3 vector3) {
        this.x -= vector3.x;
        this.y -= vector3.y;
        this.z -= vector3.z;
    }
    
    final void setDifference(final Vector3 vector3, final Vector3 vector4) {
        this.x = vector3.x - vector4.x;
        this.y = vector3.y - vector4.y;
        this.z = vector3.z - vector4.z;
    }
    
    final void scale(final int n) {
        this.x = MathUtil.multiply(this.x, n);
        this.y = MathUtil.multiply(this.y, n);
        this.z = MathUtil.multiply(this.z, n);
    }
    
    final void setScaled(final Vector3 vector3, final int n) {
        this.x = MathUtil.multiply(vector3.x, n);
        this.y = MathUtil.multiply(vector3.y, n);
        this.z = MathUtil.multiply(vector3.z, n);
    }
    
    /**
     * Adds the other vector times n to this one, component by component.
     */
    final void addScaled(final Vector3 vector3, final int n) {
        this.x += MathUtil.multiply(vector3.x, n);
        this.y += MathUtil.multiply(vector3.y, n);
        this.z += MathUtil.multiply(vector3.z, n);
    }
    
    /**
     * Each product goes through MathUtil.multiply before summing, so the result is in the same format as
     * the components; the sum can overflow int for large vectors.
     */
    static int dot(final Vector3 vector3, final Vector3 vector4) {
        return MathUtil.multiply(vector3.x, vector4.x) + MathUtil.multiply(vector3.y, vector4.y) + MathUtil.multiply(vector3.z, vector4.z);
    }
    
    final int length() {
        // This is the same sum as lengthSquared with a square root taken, so it shares that sum's
        // risk of int overflow.
        return MathUtil.sqrt(MathUtil.multiply(this.x, this.x) + MathUtil.multiply(this.y, this.y) + MathUtil.multiply(this.z, this.z));
    }
    
    final int lengthSquared() {
        return MathUtil.multiply(this.x, this.x) + MathUtil.multiply(this.y, this.y) + MathUtil.multiply(this.z, this.z);
    }
    
    /**
     * Returns the length from before the division. A zero vector divides by zero, and what happens
     * then is up to MathUtil.div.
     */
    final int normalize() {
        final int length = this.length();
        this.x = MathUtil.div(this.x, length);
        this.y = MathUtil.div(this.y, length);
        this.z = MathUtil.div(this.z, length);
        return length;
    }
    
    final int get(final int n) {
        // Index 0 is x, 1 is y, and any other value, including negatives, is z.
        if (n == 0) {
            return this.x;
        }
        if (n == 1) {
            return this.y;
        }
        return this.z;
    }
    
    final void setComponent(final int n, final int value) {
        // The index rule is the same as in get: anything other than 0 or 1 writes z.
        if (n == 0) {
            this.x = value;
        }
        else if (n == 1) {
            this.y = value;
        }
        else {
            this.z = value;
        }
    }
    
    public final void read(final DataInputStream dataInputStream) throws IOException {
        // Reads 12 bytes in the order write produces. An early end of stream throws an
        // EOFException partway, leaving some components already set.
        this.x = dataInputStream.readInt();
        this.y = dataInputStream.readInt();
        this.z = dataInputStream.readInt();
    }
    
    public final void write(final DataOutputStream dataOutputStream) throws IOException {
        dataOutputStream.writeInt(this.x);
        dataOutputStream.writeInt(this.y);
        dataOutputStream.writeInt(this.z);
    }
    
    public int x;
    public int y;
    public int z;
}
