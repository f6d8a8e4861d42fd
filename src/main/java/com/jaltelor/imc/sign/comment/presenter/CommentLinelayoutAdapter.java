/*
 * Declares an empty public class with no fields or methods.
 */
package com.jaltelor.imc.sign.comment.presenter;

public class CommentLinelayoutAdapter {
}
