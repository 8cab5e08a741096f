// Stand-in for Minecraft's MatrixStack (intermediary class_4587): a stack of translations that
// the DrawContext stand-in adds to what it records.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public final class class_4587 {
    private final Deque<float[]> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new float[3]);
    }

    public void method_22903() {
        stack.push(stack.peek().clone());
    }

    public void method_22909() {
        stack.pop();
    }

    public void method_46416(float x, float y, float z) {
        float[] top = stack.peek();
        top[0] += x;
        top[1] += y;
        top[2] += z;
    }

    public int offsetX() {
        return (int) stack.peek()[0];
    }

    public int offsetY() {
        return (int) stack.peek()[1];
    }
}
