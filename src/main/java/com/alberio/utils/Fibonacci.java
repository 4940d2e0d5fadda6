/*
 * Returns the nth Fibonacci number as a float, counting from 1, by filling an array; n must be at
 * least 1.
 */
package com.alberio.utils;

public class Fibonacci {

    public static float fibonacci(int n) {

        float[] data;

            data = new float[n];

            data[0] = 1;

            // For example, n=5 fills the array with 1, 1, 2, 3, 5 and returns 5.
            if (n > 1) {
                data[1] = 1;
                for (int i = 2; i < n; i++) {
                    data[i] = data[i - 1] + data[i - 2];
                }
            }

            return data[n - 1];
    }

}
