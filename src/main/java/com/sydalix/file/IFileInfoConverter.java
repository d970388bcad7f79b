package com.sydalix.file;

/**
 * Converts a camera's file description into the app's media type T and back.
 */
public interface IFileInfoConverter<T> {
    T forward(IFile file);

    IFile backward(T media);
}
