/*
 * Empty package-private class with no fields, methods or behavior.
 */
package com.quametor;

class Placeholder {
}
