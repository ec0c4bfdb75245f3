/*
 * Fans pull-to-refresh UI events out to several PtrUIHandler listeners kept in a singly linked
 * list of nodes, each holding one handler. A head node with no handler marks an empty chain;
 * addHandler fills that slot first and otherwise appends at the tail, skipping a handler already
 * present by identity. removeHandler unlinks matching nodes and returns the head to use
 * afterwards. Each dispatch method walks from this node to the end and calls every non-null
 * handler in insertion order.
 */
package com.prinofen.fyoung.commonbase.ptr;

class PtrUIHandlerChain implements PtrUIHandler {

    private PtrUIHandler handler;
    private PtrUIHandlerChain next;

    private boolean containsHandler(PtrUIHandler handler) {
        // Identity comparison, so equals() is never consulted and distinct handler objects are
        // both kept.
        return this.handler != null && this.handler == handler;
    }

    private PtrUIHandlerChain() {
    }

    public boolean hasHandler() {
        return handler != null;
    }

    private PtrUIHandler getHandler() {
        return handler;
    }

    public static void addHandler(PtrUIHandlerChain header, PtrUIHandler handler) {
        if (handler == null) return;
        if (header == null) return;

        // An empty head is reused rather than linked after, so a fresh chain does not start with a
        // hollow node ahead of real handlers.
        if (null == header.handler) {
            header.handler = handler;
            return;
        }

        while (true) {
            // Every node, including the tail, is checked before stopping, so a duplicate anywhere
            // ends the call with no change.
            if (header.containsHandler(handler)) return;
            if (header.next == null) break;
            header = header.next;
        }

        final PtrUIHandlerChain pointer = new PtrUIHandlerChain();
        pointer.handler = handler;
        header.next = pointer;
    }

    public static PtrUIHandlerChain createEmpty() {
        return new PtrUIHandlerChain();
    }

    /**
     * Callers must replace their reference with the returned node, since the head itself may be
     * the one removed.
     */
    public static PtrUIHandlerChain removeHandler(PtrUIHandlerChain header, PtrUIHandler handler) {
        if (header == null
                || handler == null
                || header.handler == null) {
            return header;
        }

        PtrUIHandlerChain head = header;
        PtrUIHandlerChain parent = null;

        while (true) {

            // The loop keeps scanning after a match, so every node holding the handler is
            // unlinked, not just the first.
            if (header.containsHandler(handler)) {
                if (parent == null) {
                    // Removing the head promotes its successor while parent stays null, so matches
                    // at the front are removed one after another.
                    head = header.next;
                    // Clears the removed node's link so it no longer points into the remaining
                    // chain.
                    header.next = null;
                    header = head;
                } else {
                    parent.next = header.next;
                    header.next = null;
                    header = parent.next;
                }
            } else {
                parent = header;
                header = header.next;
            }

            if (null == header) {
                break;
            }
        }

        // Removing the only handler, as in a chain holding just A with A removed, leaves head
        // null, so a new empty node is returned and the caller never gets null.
        if (head == null) {
            return new PtrUIHandlerChain();
        } else {
            return head;
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        PtrUIHandlerChain ptrUIHandlerHolder = this;
        while (true) {
            final PtrUIHandler handler = ptrUIHandlerHolder.getHandler();
            if (handler != null) {
                handler.onUIReset(frame);
            }
            ptrUIHandlerHolder = ptrUIHandlerHolder.next;
            if (ptrUIHandlerHolder == null) {
                break;
            }
        }
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        // An empty head means an empty chain, so the walk is skipped; the other dispatch methods
        // reach the same result through the per-node null check.
        if (!hasHandler()) {
            return;
        }
        PtrUIHandlerChain ptrUIHandlerHolder = this;
        while (true) {
            final PtrUIHandler handler = ptrUIHandlerHolder.getHandler();
            if (handler != null) {
                handler.onUIRefreshPrepare(frame);
            }
            ptrUIHandlerHolder = ptrUIHandlerHolder.next;
            if (ptrUIHandlerHolder == null) {
                break;
            }
        }
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        PtrUIHandlerChain ptrUIHandlerHolder = this;
        while (true) {
            final PtrUIHandler handler = ptrUIHandlerHolder.getHandler();
            if (handler != null) {
                handler.onUIRefreshBegin(frame);
            }
            ptrUIHandlerHolder = ptrUIHandlerHolder.next;
            if (ptrUIHandlerHolder == null) {
                break;
            }
        }
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        PtrUIHandlerChain ptrUIHandlerHolder = this;
        while (true) {
            final PtrUIHandler handler = ptrUIHandlerHolder.getHandler();
            if (handler != null) {
                handler.onUIRefreshComplete(frame);
            }

            ptrUIHandlerHolder = ptrUIHandlerHolder.next;
            if (ptrUIHandlerHolder == null) {
                break;
            }
        }
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        PtrUIHandlerChain ptrUIHandlerHolder = this;
        while (true) {
            final PtrUIHandler handler = ptrUIHandlerHolder.getHandler();
            if (handler != null) {
                handler.onUIPositionChange(frame, isUnderTouch, status, ptrIndicator);
            }

            ptrUIHandlerHolder = ptrUIHandlerHolder.next;
            if (ptrUIHandlerHolder == null) {
                break;
            }
        }
    }
}
