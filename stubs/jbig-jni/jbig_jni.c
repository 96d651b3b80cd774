/*
 * Stand-in for the signature pad's native JBIG encoder (libjbig-jni): PaintView.jbigEncode JBIG-encodes
 * the 1-bit image src (w x h, rows padded to whole bytes, leftmost pixel in the top bit, 1 = ink)
 * with libjbig into dest and returns the encoded length, or -1 if dest is too small.
 */
#include <jni.h>
#include <string.h>
#include <jbig.h>

struct out {
    unsigned char *buf;
    size_t cap, len;
    int overflow;
};

static void collect(unsigned char *start, size_t len, void *file)
{
    struct out *o = file;
    if (o->len + len > o->cap) {
        o->overflow = 1;
    } else {
        memcpy(o->buf + o->len, start, len);
    }
    o->len += len;
}

JNIEXPORT jint JNICALL Java_com_oblario_mpos_view_PaintView_jbigEncode(JNIEnv *env, jobject self,
        jbyteArray src, jint w, jint h, jbyteArray dest)
{
    struct jbg_enc_state s;
    struct out o;
    unsigned char *plane;
    jbyte *image = (*env)->GetByteArrayElements(env, src, NULL);
    jbyte *buf = (*env)->GetByteArrayElements(env, dest, NULL);

    o.buf = (unsigned char *) buf;
    o.cap = (size_t) (*env)->GetArrayLength(env, dest);
    o.len = 0;
    o.overflow = 0;
    plane = (unsigned char *) image;
    jbg_enc_init(&s, (unsigned long) w, (unsigned long) h, 1, &plane, collect, &o);
    jbg_enc_out(&s);
    jbg_enc_free(&s);
    (*env)->ReleaseByteArrayElements(env, src, image, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, dest, buf, 0);
    return o.overflow ? -1 : (jint) o.len;
}
