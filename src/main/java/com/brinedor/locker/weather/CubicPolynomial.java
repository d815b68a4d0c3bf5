/*
 * Evaluates constant + linear·x + quadratic·x² + cubic·x³ in nested Horner form. For example,
 * coefficients 1, 2, 3, 4 at x = 2 give ((4·2+3)·2+2)·2+1 = 49.
 */
package com.brinedor.locker.weather;

public class CubicPolynomial {

    float constant;
    float linear;
    float quadratic;
    float cubic;


    public CubicPolynomial (float constant, float linear, float quadratic, float cubic){
        this.constant = constant;
        this.linear   = linear;
        this.quadratic = quadratic;
        this.cubic    = cubic;
    }


    public float evaluate(float value) {
        return((cubic * value + quadratic) * value + linear) * value + constant;
    }
}
