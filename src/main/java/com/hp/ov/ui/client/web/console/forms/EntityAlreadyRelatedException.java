package com.hp.ov.ui.client.web.console.forms;

/**
 * Signals that an entity is already related to the target.
 */
public class EntityAlreadyRelatedException  extends RuntimeException {

    /**
     * Unchecked, so callers are not forced to declare or catch it.
     */
    public EntityAlreadyRelatedException(){
    }

    public EntityAlreadyRelatedException(String message){
        super(message);
    }
}
