/*
 * A singly linked list node with a final value; append recurses to the tail, attaches a new node
 * there and returns the node it was called on.
 */
package org.dallator.library.abtest.device;

public class LinkedNode<Node> {
    public final Node value;
    private LinkedNode<Node> next;

    private LinkedNode(Node value) {
        this.value = value;
    }

    public static <Node> LinkedNode<Node> of(Node node) {
        return new LinkedNode<>(node);
    }

    public LinkedNode<Node> getNext() {
        return next;
    }

    public LinkedNode<Node> append(Node node) {
        if (next != null) {
            next.append(node);
        } else {
            this.next = new LinkedNode<>(node);
        }
        return this;
    }
}
