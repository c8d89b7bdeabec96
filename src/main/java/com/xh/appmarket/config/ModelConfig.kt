/*
 * Declares an empty class with no members or behavior.
 */
package com.xh.appmarket.config

class ModelConfig
