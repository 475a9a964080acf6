/*
 * JetKW ネイティブエンジン (libJetKW.so) の代替 / stand-in for the JetKW native engine.
 * 本物のエンジンと暗号化コンテンツは入手できないため、次の平文コンテンツ形式を読む。
 *   <book>/<book>.osw          カタログ "Key=Value" (UTF-8)。この .osw のパスがコンテンツパス
 *                              BookName, BookType, TJetKWCatalogInfo の各フィールド名 (m なし),
 *                              Fukugou.N=<題名>, Fukugou.N.M=<TEXTBOX|BUTTON>|<一致>|<属性>|<題名>|<参照>
 *   <book>/index.tsv           1 行 1 見出し: fileID TAB anchor TAB title TAB keys(|区切り) TAB attr=value(|区切り)
 *   <book>/honmon/<fileID>.jkwc 本文 HTML。見出しは <a name="anchor"> から始まる
 *   <book>/<dir>/<file>        その他のページ・画像・CSS など
 * JNI 短縮名 Java_com_belnonex_jetkwlib_<Class>_<method>。アプリと JetKWSample が呼ぶ native だけを持つ。
 * リストの中身は Java の m_pArray が指すネイティブメモリにある。
 * ビルド: gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux -o target/libJetKW.so stubs/jetkw/jetkw.c
 */
#define _GNU_SOURCE
#include <jni.h>
#include <ctype.h>
#include <dirent.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>

/* エラー値 (アプリが決めているのは -55 と「-1 以上なら次の書籍へ」だけ) */
enum { E_NOTFOUND = -1, E_GENERAL = -2, E_ARG = -6, E_HANDLE = -8, E_PATH = -12, E_WRITE = -26, E_CANCEL = -55 };

/* n が 0 か 2 の冪のとき配列 p を倍に伸ばす (要素を 1 つ足す前に呼ぶ) */
#define GROW(p, n) do { if (((n) & ((n) - 1)) == 0) (p) = realloc((p), ((n) ? 2 * (n) : 1) * sizeof(*(p))); } while (0)

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;	/* リストとハンドル表 */
static pthread_mutex_t g_slock = PTHREAD_MUTEX_INITIALIZER;	/* コンテンツセッション (g_lock より先に取る) */
static int g_cancel;		/* cancelFind() のたびに増える世代 */
static int g_certType;		/* 認証キー (平文コンテンツでは何も制限しない) */
static char *g_certID;

/* ---------------------------------------------------------------- 文字列とファイル */

typedef struct { char *p; size_t n, cap; } Buf;
typedef struct { char **v; int n; } Strs;

static void bput(Buf *b, const char *s, size_t n)
{
	if (b->n + n + 1 > b->cap) {
		b->cap = (b->n + n + 1) * 2;
		b->p = realloc(b->p, b->cap);
	}
	memcpy(b->p + b->n, s, n);
	b->n += n;
	b->p[b->n] = 0;
}

static char *sdup(const char *s)
{
	return strdup(s ? s : "");
}

static char *bdone(Buf *b)
{
	return b->p ? b->p : sdup("");
}

static void sadd(Strs *a, char *s)
{
	GROW(a->v, a->n);
	a->v[a->n++] = s;
}

static void sfree(Strs *a)
{
	for (int i = 0; i < a->n; i++)
		free(a->v[i]);
	free(a->v);
}

static int cmpstr(const void *a, const void *b)
{
	return strcmp(*(char *const *)a, *(char *const *)b);
}

/* *pp から sep までを切り出して返す (その場で書き換える)。最後の区切りの後は *pp = NULL */
static char *tok(char **pp, int sep)
{
	char *s = *pp, *e;

	if (!s)
		return "";
	e = strchr(s, sep);
	if (e) {
		*e = 0;
		*pp = e + 1;
	} else {
		*pp = NULL;
	}
	return s;
}

static int isfile(const char *p)
{
	struct stat st;
	return stat(p, &st) == 0 && S_ISREG(st.st_mode);
}

static int isdir(const char *p)
{
	struct stat st;
	return stat(p, &st) == 0 && S_ISDIR(st.st_mode);
}

static char *pjoin(const char *a, const char *b)
{
	size_t n = strlen(a);
	char *r;

	if (asprintf(&r, "%s%s%s", a, (n && a[n - 1] == '/') ? "" : "/", b) < 0)
		abort();
	return r;
}

/* ファイル全体を文字列で読む (UTF-8 BOM は除く)。通常ファイルでなければ NULL */
static char *readtext(const char *path)
{
	FILE *f;
	Buf b = {0};
	char tmp[8192], *r;
	size_t n;

	if (!isfile(path) || !(f = fopen(path, "rb")))
		return NULL;
	while ((n = fread(tmp, 1, sizeof(tmp), f)) > 0)
		bput(&b, tmp, n);
	fclose(f);
	r = bdone(&b);
	if (!strncmp(r, "\xEF\xBB\xBF", 3))
		memmove(r, r + 3, strlen(r + 3) + 1);
	return r;
}

/* UTF-8 の 1 文字を読み、バイト数を返す (不正なバイトは 1 バイト 1 文字) */
static int u8dec(const char *s, int *c)
{
	const unsigned char *u = (const unsigned char *)s;

	if ((u[0] & 0xE0) == 0xC0 && (u[1] & 0xC0) == 0x80) {
		*c = (u[0] & 0x1F) << 6 | (u[1] & 0x3F);
		return 2;
	}
	if ((u[0] & 0xF0) == 0xE0 && (u[1] & 0xC0) == 0x80 && (u[2] & 0xC0) == 0x80) {
		*c = (u[0] & 0x0F) << 12 | (u[1] & 0x3F) << 6 | (u[2] & 0x3F);
		return 3;
	}
	if ((u[0] & 0xF8) == 0xF0 && (u[1] & 0xC0) == 0x80 && (u[2] & 0xC0) == 0x80 && (u[3] & 0xC0) == 0x80) {
		*c = (u[0] & 0x07) << 18 | (u[1] & 0x3F) << 12 | (u[2] & 0x3F) << 6 | (u[3] & 0x3F);
		return 4;
	}
	*c = u[0];
	return 1;
}

/* 照合用に 1 文字を畳む: 全角英数記号と全角空白は半角に、英大文字は小文字に */
static int fold1(int c)
{
	if (c >= 0xFF01 && c <= 0xFF5E)
		c -= 0xFEE0;
	else if (c == 0x3000)
		c = ' ';
	return (c >= 'A' && c <= 'Z') ? c + 'a' - 'A' : c;
}

static char *fold(const char *s)
{
	Buf b = {0};
	char o[4];
	int c;

	while (*s) {
		int n = u8dec(s, &c);
		c = fold1(c);
		if (c < 0x80) {
			o[0] = c;
			bput(&b, o, 1);
		} else {
			bput(&b, s, n);	/* 畳んでも非 ASCII のままの文字は元のバイト列 */
		}
		s += n;
	}
	return bdone(&b);
}

/* t の先頭が畳んだ語 w と一致すれば t 側のバイト数、でなければ 0 */
static size_t match_at(const char *t, const char *w)
{
	const char *s = t;
	int a, b;

	while (*w) {
		if (!*s)
			return 0;
		s += u8dec(s, &a);
		w += u8dec(w, &b);
		if (fold1(a) != b)
			return 0;
	}
	return s - t;
}

/* s[0..n) からタグを除いた文字列 */
static char *untag(const char *s, size_t n)
{
	Buf b = {0};
	const char *e = s + n, *q;

	while (s < e) {
		if (*s == '<') {
			if (!(q = memchr(s, '>', e - s)))
				break;
			s = q + 1;
			continue;
		}
		for (q = s; q < e && *q != '<'; q++)
			;
		bput(&b, s, q - s);
		s = q;
	}
	return bdone(&b);
}

/* 一致種別 1 完全 2 前方 3 後方 4 部分 (それ以外は前方) */
static int match_key(int type, const char *key, const char *w)
{
	size_t kl = strlen(key), wl = strlen(w);

	switch (type) {
	case 1: return !strcmp(key, w);
	case 3: return kl >= wl && !strcmp(key + kl - wl, w);
	case 4: return strstr(key, w) != NULL;
	default: return !strncmp(key, w, wl);
	}
}

/* ---------------------------------------------------------------- 書籍 */

typedef struct {
	char *fileID, *anchor, *title;
	Strs key;		/* 畳んだ検索キー (タグを除いたタイトルを含む) */
	Strs attr, aval;	/* 複合検索キー attr=value (value は畳んだもの) */
} Entry;

typedef struct {
	char *dir, *osw;	/* 書籍フォルダ (末尾 / なし) とカタログファイル */
	Strs ck, cv;		/* カタログの Key と Value */
	Entry *ent;		/* index.tsv の見出し (ファイル順) */
	int nent;
} Book;

static void book_free(Book *b)
{
	if (!b)
		return;
	for (int i = 0; i < b->nent; i++) {
		Entry *e = &b->ent[i];
		free(e->fileID);
		free(e->anchor);
		free(e->title);
		sfree(&e->key);
		sfree(&e->attr);
		sfree(&e->aval);
	}
	free(b->ent);
	sfree(&b->ck);
	sfree(&b->cv);
	free(b->dir);
	free(b->osw);
	free(b);
}

static const char *cat(const Book *b, const char *key)
{
	for (int i = 0; i < b->ck.n; i++)
		if (!strcasecmp(b->ck.v[i], key))
			return b->cv.v[i];
	return NULL;
}

/* 定義されている複合検索の数 (Fukugou.1 から連続、最大 8) */
static int fuku_count(const Book *b)
{
	char k[32];
	int n = 0;

	while (n < 8 && (snprintf(k, sizeof(k), "Fukugou.%d", n + 1), cat(b, k)))
		n++;
	return n;
}

static void entry_add(Book *b, char *line)
{
	char *fid = tok(&line, '\t'), *anc = tok(&line, '\t'), *title = tok(&line, '\t');
	char *keys = tok(&line, '\t'), *attrs = tok(&line, '\t'), *k, *eq;
	Entry *e;

	if (!*fid)
		return;
	GROW(b->ent, b->nent);
	e = &b->ent[b->nent++];
	memset(e, 0, sizeof(*e));
	e->fileID = sdup(fid);
	e->anchor = sdup(anc);
	e->title = sdup(title);
	k = untag(title, strlen(title));
	sadd(&e->key, fold(k));
	free(k);
	while (keys) {
		k = tok(&keys, '|');
		if (*k)
			sadd(&e->key, fold(k));
	}
	while (attrs) {
		k = tok(&attrs, '|');
		if ((eq = strchr(k, '='))) {
			*eq = 0;
			sadd(&e->attr, sdup(k));
			sadd(&e->aval, fold(eq + 1));
		}
	}
}

/* 行ごとに fn を呼ぶ (CR と空行と # 行は除く) */
static void each_line(char *txt, void (*fn)(Book *, char *), Book *b)
{
	while (txt) {
		char *line = tok(&txt, '\n');
		size_t n = strlen(line);
		if (n && line[n - 1] == '\r')
			line[--n] = 0;
		if (n && line[0] != '#')
			fn(b, line);
	}
}

static void catalog_add(Book *b, char *line)
{
	char *eq = strchr(line, '=');

	if (eq) {
		sadd(&b->ck, strndup(line, eq - line));
		sadd(&b->cv, sdup(eq + 1));
	}
}

/* path は .osw ファイルか書籍フォルダ。withIndex なら index.tsv も読む */
static Book *book_load(const char *path, int withIndex)
{
	Book *b = calloc(1, sizeof(*b));
	char *p = sdup(path), *s, *txt;
	size_t n = strlen(p);

	while (n > 1 && p[n - 1] == '/')
		p[--n] = 0;
	if (isdir(p)) {
		s = strrchr(p, '/');
		b->dir = p;
		if (asprintf(&b->osw, "%s/%s.osw", p, s ? s + 1 : p) < 0)
			abort();
	} else {
		b->osw = p;
		s = strrchr(p, '/');
		b->dir = s ? strndup(p, s - p) : sdup(".");
		if (n < 4 || strcmp(p + n - 4, ".osw")) {
			book_free(b);
			return NULL;
		}
	}
	if (!(txt = readtext(b->osw))) {
		book_free(b);
		return NULL;
	}
	each_line(txt, catalog_add, b);
	free(txt);
	if (withIndex) {
		s = pjoin(b->dir, "index.tsv");
		txt = readtext(s);
		free(s);
		each_line(txt, entry_add, b);
		free(txt);
	}
	return b;
}

/* (fileID, anchor) の見出し番号。anchor が無ければその fileID の最初の見出し。無ければ -1 */
static int find_entry(const Book *b, const char *fid, const char *anc)
{
	int first = -1;

	if (*anc == '#')
		anc++;
	for (int i = 0; i < b->nent; i++) {
		if (strcmp(b->ent[i].fileID, fid))
			continue;
		if (!strcmp(b->ent[i].anchor, anc))
			return i;
		if (first < 0)
			first = i;
	}
	return first;
}

/* 書籍内の <sub>/<file> (sub が空なら <file>) を読む。".." を含むパスは拒む */
static char *readpage(const Book *b, const char *sub, const char *file)
{
	char *rel, *path, *r;

	if (strstr(sub, "..") || strstr(file, "..") || !*file)
		return NULL;
	rel = *sub ? pjoin(sub, file) : sdup(file);
	path = pjoin(b->dir, rel);
	r = readtext(path);
	free(rel);
	free(path);
	return r;
}

/* ページ中の見出し anchor の範囲: <a name="anchor"> から次の <a name= まで (anchor が空ならページ全体) */
static const char *section(const char *page, const char *anchor, size_t *n)
{
	const char *s, *e;
	char *pat;

	if (!*anchor) {
		*n = strlen(page);
		return page;
	}
	if (asprintf(&pat, "<a name=\"%s\"", anchor) < 0)
		abort();
	s = strcasestr(page, pat);
	free(pat);
	if (!s)
		return NULL;
	e = strcasestr(s + 1, "<a name=");
	*n = e ? (size_t)(e - s) : strlen(s);
	return s;
}

/* タグの外の本文で、語 (空白区切り) を a と z で囲む。script/style/title の中は触らない */
static char *emphasize(const char *p, const char *words, const char *a, const char *z)
{
	static const char *const raw[] = { "script", "style", "title" };
	char *wf = fold(words), *q = wf, end[16];
	Strs w = {0};
	Buf b = {0};
	size_t best, m;
	int c;

	while (q) {
		char *t = tok(&q, ' ');
		if (*t)
			sadd(&w, sdup(t));
	}
	free(wf);
	if (!w.n || (!*a && !*z)) {
		sfree(&w);
		return sdup(p);
	}
	while (*p) {
		if (*p == '<') {
			const char *e = strchr(p, '>');
			e = e ? e + 1 : p + strlen(p);
			for (int i = 0; i < 3; i++) {
				size_t k = strlen(raw[i]);
				if (!strncasecmp(p + 1, raw[i], k) && !isalpha((unsigned char)p[1 + k])) {
					const char *x;
					snprintf(end, sizeof(end), "</%s", raw[i]);
					x = strcasestr(e, end);
					e = x ? x : e + strlen(e);
				}
			}
			bput(&b, p, e - p);
			p = e;
			continue;
		}
		best = 0;
		for (int i = 0; i < w.n; i++)
			if ((m = match_at(p, w.v[i])) > best)
				best = m;
		if (best) {
			bput(&b, a, strlen(a));
			bput(&b, p, best);
			bput(&b, z, strlen(z));
			p += best;
		} else {
			m = u8dec(p, &c);
			bput(&b, p, m);
			p += m;
		}
	}
	sfree(&w);
	return bdone(&b);
}

/* ---------------------------------------------------------------- Java 側のリスト (m_pArray) */

/*
 * リストの要素。クラスごとの割り当て:
 *   CJetKWContents       s = {path, bookName}          num = {bookType, enabled}
 *   CJetKWTitles         s = {title, fileID, anchor}   num = {contentNo}
 *   CJetKWFindParameters s = {attr, 畳んだ語}           num = {matchType}
 *   CJetKWFukugouList    s = {title}                   num = {indexNo}   sub = 入力欄
 *     入力欄             s = {ctrlType, attr, title, refFileName}  num = {matchType}
 */
typedef struct Item {
	char *s[4];
	int num[2];
	struct Item *sub;
	int nsub;
} Item;

typedef struct { Item **v; int n; } List;

static void item_clear(Item *it)
{
	for (int i = 0; i < 4; i++)
		free(it->s[i]);
	for (int i = 0; i < it->nsub; i++)
		item_clear(&it->sub[i]);
	free(it->sub);
}

static void list_clear(List *l)
{
	for (int i = 0; i < l->n; i++) {
		item_clear(l->v[i]);
		free(l->v[i]);
	}
	free(l->v);
	l->v = NULL;
	l->n = 0;
}

/* 要素を 1 つ足して返す (g_lock を持って呼ぶ) */
static Item *item_new(List *l)
{
	GROW(l->v, l->n);
	return l->v[l->n++] = calloc(1, sizeof(Item));
}

static jfieldID fid_array(JNIEnv *e, jobject o)
{
	return (*e)->GetFieldID(e, (*e)->GetObjectClass(e, o), "m_pArray", "J");
}

static List *list_of(JNIEnv *e, jobject o)
{
	return o ? (List *)(intptr_t)(*e)->GetLongField(e, o, fid_array(e, o)) : NULL;
}

static void list_ctor(JNIEnv *e, jobject o)
{
	(*e)->SetLongField(e, o, fid_array(e, o), (jlong)(intptr_t)calloc(1, sizeof(List)));
}

/* dispose() と finalize() の両方から呼ばれうる */
static void list_dtor(JNIEnv *e, jobject o)
{
	List *l;

	pthread_mutex_lock(&g_lock);
	l = list_of(e, o);
	(*e)->SetLongField(e, o, fid_array(e, o), 0);
	pthread_mutex_unlock(&g_lock);
	if (l) {
		list_clear(l);
		free(l);
	}
}

/* 要素 i (k >= 0 ならその入力欄 k)。範囲外は NULL。g_lock を持って呼ぶ */
static Item *item_at(JNIEnv *e, jobject o, jint i, jint k)
{
	List *l = list_of(e, o);
	Item *it = (l && i >= 0 && i < l->n) ? l->v[i] : NULL;

	if (k >= 0)
		it = (it && k < it->nsub) ? &it->sub[k] : NULL;
	return it;
}

static jstring item_str(JNIEnv *e, jobject o, jint i, jint k, int slot)
{
	Item *it;
	jstring r;

	pthread_mutex_lock(&g_lock);
	it = item_at(e, o, i, k);
	r = (*e)->NewStringUTF(e, (it && it->s[slot]) ? it->s[slot] : "");
	pthread_mutex_unlock(&g_lock);
	return r;
}

static jint item_num(JNIEnv *e, jobject o, jint i, jint k, int slot)
{
	Item *it;
	jint r;

	pthread_mutex_lock(&g_lock);
	it = item_at(e, o, i, k);
	r = it ? it->num[slot] : 0;
	pthread_mutex_unlock(&g_lock);
	return r;
}

static jint list_count(JNIEnv *e, jobject o)
{
	List *l;
	jint r;

	pthread_mutex_lock(&g_lock);
	l = list_of(e, o);
	r = l ? l->n : 0;
	pthread_mutex_unlock(&g_lock);
	return r;
}

static void list_reset(JNIEnv *e, jobject o)
{
	List *l;

	pthread_mutex_lock(&g_lock);
	if ((l = list_of(e, o)))
		list_clear(l);
	pthread_mutex_unlock(&g_lock);
}

/* 見出しを CJetKWTitles に足す */
static void add_title(List *l, const Entry *en)
{
	Item *it;

	pthread_mutex_lock(&g_lock);
	it = item_new(l);
	it->s[0] = sdup(en->title);
	it->s[1] = sdup(en->fileID);
	it->s[2] = sdup(en->anchor);
	pthread_mutex_unlock(&g_lock);
}

/* ---------------------------------------------------------------- JNI の小道具とハンドル */

static char *jstr(JNIEnv *e, jstring s)
{
	const char *c;
	char *r;

	if (!s)
		return sdup("");
	c = (*e)->GetStringUTFChars(e, s, NULL);
	r = sdup(c);
	(*e)->ReleaseStringUTFChars(e, s, c);
	return r;
}

/* TRString.setString(s) */
static void set_str(JNIEnv *e, jobject o, const char *s)
{
	jmethodID m;
	jstring j;

	if (!o)
		return;
	m = (*e)->GetMethodID(e, (*e)->GetObjectClass(e, o), "setString", "(Ljava/lang/String;)V");
	j = (*e)->NewStringUTF(e, s ? s : "");
	(*e)->CallVoidMethod(e, o, m, j);
	(*e)->DeleteLocalRef(e, j);
}

/* TRInt.set(v) */
static void set_int(JNIEnv *e, jobject o, int v)
{
	(*e)->CallVoidMethod(e, o, (*e)->GetMethodID(e, (*e)->GetObjectClass(e, o), "set", "(I)V"), v);
}

/* TJHandle.mHandle: 1 から MAXH の小さな番号。番号は巡回して割り当て、すぐには使い回さない */
#define MAXH 4096
enum { H_SESSION = 1, H_FINDER };
static struct { int kind; void *p; } g_h[MAXH];
static int g_hnext;

typedef struct { Book *b; int findType, indexNo; } Session;
typedef struct { Book *b; int full; List terms; int cur; char *pageID, *page; } Finder;

static jlong h_get(JNIEnv *e, jobject h)
{
	return h ? (*e)->GetLongField(e, h, (*e)->GetFieldID(e, (*e)->GetObjectClass(e, h), "mHandle", "J")) : 0;
}

static void h_set(JNIEnv *e, jobject h, jlong v)
{
	if (h)
		(*e)->SetLongField(e, h, (*e)->GetFieldID(e, (*e)->GetObjectClass(e, h), "mHandle", "J"), v);
}

static jlong h_new(int kind, void *p)
{
	jlong r = 0;

	pthread_mutex_lock(&g_lock);
	for (int k = 0; k < MAXH && !r; k++) {
		int i = (g_hnext + k) % MAXH;
		if (!g_h[i].kind) {
			g_h[i].kind = kind;
			g_h[i].p = p;
			g_hnext = i + 1;
			r = i + 1;
		}
	}
	pthread_mutex_unlock(&g_lock);
	return r;
}

/* 種類 kind のハンドル h の中身。del なら表から外す */
static void *h_find(jlong h, int kind, int del)
{
	void *r = NULL;

	pthread_mutex_lock(&g_lock);
	if (h > 0 && h <= MAXH && g_h[h - 1].kind == kind) {
		r = g_h[h - 1].p;
		if (del)
			g_h[h - 1].kind = 0;
	}
	pthread_mutex_unlock(&g_lock);
	return r;
}

/* セッションが開いている書籍 (g_slock を持って呼ぶ) */
static Book *sbook(JNIEnv *e, jobject h)
{
	Session *s = h_find(h_get(e, h), H_SESSION, 0);
	return s ? s->b : NULL;
}

static void finder_free(Finder *f)
{
	if (!f)
		return;
	book_free(f->b);
	list_clear(&f->terms);
	free(f->pageID);
	free(f->page);
	free(f);
}

/* ---------------------------------------------------------------- CJetKWEnt */

/* 状態はすべてプロセス全体のもの (ハンドル表、取消の世代、認証キー) */
JNIEXPORT void JNICALL Java_com_belnonex_jetkwlib_CJetKWEnt_constructor(JNIEnv *e, jobject o)
{
}

JNIEXPORT void JNICALL Java_com_belnonex_jetkwlib_CJetKWEnt_destructor(JNIEnv *e, jobject o)
{
}

JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWEnt_setCertificationKeyL(JNIEnv *e, jobject o, jint type, jstring id)
{
	char *s = jstr(e, id);

	pthread_mutex_lock(&g_lock);
	free(g_certID);
	g_certID = s;
	g_certType = type;
	pthread_mutex_unlock(&g_lock);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWEnt_getVersionInfoL(JNIEnv *e, jobject o, jobject out)
{
	set_str(e, out, "{\"name\":\"JetKW stand-in\",\"version\":\"1.0\",\"format\":\"plain (index.tsv, honmon/*.jkwc)\"}");
	return out ? 0 : E_ARG;
}

/* root の下のフォルダを探し、<name>/<name>.osw を持つものを書籍とする (その下は見ない) */
static void scan(const char *root, const char *rel, int depth, Strs *out)
{
	char *dir = *rel ? pjoin(root, rel) : sdup(root), *sub, *full, *osw;
	DIR *d = opendir(dir);
	struct dirent *de;

	while (d && (de = readdir(d))) {
		if (de->d_name[0] == '.')
			continue;
		full = pjoin(dir, de->d_name);
		sub = *rel ? pjoin(rel, de->d_name) : sdup(de->d_name);
		if (isdir(full)) {
			if (asprintf(&osw, "%s/%s.osw", full, de->d_name) < 0)
				abort();
			if (isfile(osw)) {
				free(osw);
				if (asprintf(&osw, "%s/%s.osw", sub, de->d_name) < 0)
					abort();
				sadd(out, osw);
			} else {
				free(osw);
				if (depth < 6)
					scan(root, sub, depth + 1, out);
			}
		}
		free(full);
		free(sub);
	}
	if (d)
		closedir(d);
	free(dir);
}

JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWEnt_getContentListL(JNIEnv *e, jobject o, jstring jroot, jint size, jobject list)
{
	char *root = jstr(e, jroot);
	List *l = list_of(e, list);
	Strs found = {0};

	if (!l || !*root || !isdir(root)) {
		free(root);
		return l ? E_PATH : E_ARG;
	}
	scan(root, "", 0, &found);
	qsort(found.v, found.n, sizeof(char *), cmpstr);
	for (int i = 0; i < found.n && (size < 0 || i < size); i++) {
		char *path = pjoin(root, found.v[i]), *tsv, *base = strrchr(path, '/') + 1;
		Book *b = book_load(path, 0);
		const char *name = b ? cat(b, "BookName") : NULL, *type = b ? cat(b, "BookType") : NULL;
		Item *it;

		tsv = b ? pjoin(b->dir, "index.tsv") : NULL;
		pthread_mutex_lock(&g_lock);
		it = item_new(l);
		it->s[0] = path;
		it->s[1] = name ? sdup(name) : strndup(base, strlen(base) - 4);	/* 無ければフォルダ名 */
		it->num[0] = type ? atoi(type) : 0;
		it->num[1] = tsv && isfile(tsv);
		pthread_mutex_unlock(&g_lock);
		free(tsv);
		book_free(b);
	}
	sfree(&found);
	free(root);
	return 0;
}

/* path は .osw ファイルか書籍フォルダ。失敗したらセッションは書籍なしになる */
JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWEnt_selectContentL(JNIEnv *e, jobject o, jstring jpath, jobject h)
{
	char *path = jstr(e, jpath);
	Book *b = book_load(path, 1);
	Session *s;
	jint r = b ? 0 : E_PATH;

	free(path);
	if (!h) {
		book_free(b);
		return E_ARG;
	}
	pthread_mutex_lock(&g_slock);
	if (!(s = h_find(h_get(e, h), H_SESSION, 0))) {
		jlong id;
		s = calloc(1, sizeof(*s));
		if (!(id = h_new(H_SESSION, s))) {
			free(s);
			s = NULL;
			r = E_GENERAL;
		}
		h_set(e, h, id);
	}
	if (s) {
		book_free(s->b);
		s->b = b;
		s->findType = 1;
		s->indexNo = 0;
	} else {
		book_free(b);
	}
	pthread_mutex_unlock(&g_slock);
	return r;
}

/* 検索種別 (1 見出し 2 全文 ...) と複合検索の番号 (0 通常、N は getFukugouDataL の N-1 番目) */
JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWEnt_setKFTypeL(JNIEnv *e, jobject o, jobject h, jint type, jint indexNo)
{
	Session *s;
	jint r = 0;

	pthread_mutex_lock(&g_slock);
	s = h_find(h_get(e, h), H_SESSION, 0);
	if (!s || !s->b)
		r = E_HANDLE;
	else if (type < 0 || type > 4 || indexNo < 0 || indexNo > fuku_count(s->b))
		r = E_ARG;
	else {
		s->findType = type;
		s->indexNo = indexNo;
	}
	pthread_mutex_unlock(&g_slock);
	return r;
}

JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWEnt_findStartL(JNIEnv *e, jobject o, jobject h, jint type, jobject params, jobject fh)
{
	List *pl = list_of(e, params);
	Session *s;
	Finder *f;
	Book *b = NULL;
	jlong id;

	if (!pl || !fh)
		return E_ARG;
	pthread_mutex_lock(&g_slock);
	if ((s = h_find(h_get(e, h), H_SESSION, 0)) && s->b)
		b = book_load(s->b->osw, 1);	/* 検索は自分の写しで行う */
	pthread_mutex_unlock(&g_slock);
	if (!s)
		return E_HANDLE;
	if (!b)		/* 書籍が開けていない: 0 件の検索にする (-1 を返し、全書籍検索は次へ進む) */
		b = calloc(1, sizeof(*b));
	f = calloc(1, sizeof(*f));
	f->b = b;
	f->full = (type == 2 || type == 3);
	pthread_mutex_lock(&g_lock);
	for (int i = 0; i < pl->n; i++) {
		Item *t = pl->v[i], *c;
		if (!*t->s[1])
			continue;
		c = item_new(&f->terms);
		c->s[0] = sdup(t->s[0]);
		c->s[1] = sdup(t->s[1]);
		c->num[0] = t->num[0];
	}
	pthread_mutex_unlock(&g_lock);
	finder_free(h_find(h_get(e, fh), H_FINDER, 1));	/* 同じハンドルの前の検索は捨てる */
	if (!(id = h_new(H_FINDER, f))) {
		finder_free(f);
		h_set(e, fh, 0);
		return E_GENERAL;
	}
	h_set(e, fh, id);
	return (f->terms.n && b->nent) ? 0 : E_NOTFOUND;
}

/* 見出し検索: どの語もいずれかのキー (attr があればその名の複合キー) に一致する */
static int match_entry(const Finder *f, const Entry *en)
{
	for (int i = 0; i < f->terms.n; i++) {
		const Item *t = f->terms.v[i];
		int ok = 0;
		if (!*t->s[0]) {
			for (int k = 0; k < en->key.n && !ok; k++)
				ok = match_key(t->num[0], en->key.v[k], t->s[1]);
		} else {
			for (int k = 0; k < en->attr.n && !ok; k++)
				ok = !strcmp(en->attr.v[k], t->s[0]) && match_key(t->num[0], en->aval.v[k], t->s[1]);
		}
		if (!ok)
			return 0;
	}
	return 1;
}

/* 全文検索: どの語も見出しの本文 (タグを除く) に含まれる */
static int match_text(Finder *f, const Entry *en)
{
	const char *s;
	char *txt, *ft, *name;
	size_t n;
	int ok = 1;

	if (!f->pageID || strcmp(f->pageID, en->fileID)) {
		free(f->pageID);
		free(f->page);
		if (asprintf(&name, "%s.jkwc", en->fileID) < 0)
			abort();
		f->pageID = sdup(en->fileID);
		f->page = readpage(f->b, "honmon", name);
		free(name);
	}
	if (!f->page || !(s = section(f->page, en->anchor, &n)))
		return 0;
	txt = untag(s, n);
	ft = fold(txt);
	for (int i = 0; i < f->terms.n && ok; i++)
		ok = strstr(ft, f->terms.v[i]->s[1]) != NULL;
	free(txt);
	free(ft);
	return ok;
}

/* 前回の続きから最大 max 件を足す。件数を返す。実行中に cancelFind() されたら -55 */
JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWEnt_findL(JNIEnv *e, jobject o, jobject fh, jint max, jint job, jobject titles, jobject cb)
{
	int gen = __atomic_load_n(&g_cancel, __ATOMIC_SEQ_CST), got = 0;
	Finder *f = h_find(h_get(e, fh), H_FINDER, 0);
	List *out = list_of(e, titles);

	if (!f)
		return E_HANDLE;
	if (!out)
		return E_ARG;
	while (got < max && f->terms.n && f->cur < f->b->nent) {
		const Entry *en = &f->b->ent[f->cur];
		if (__atomic_load_n(&g_cancel, __ATOMIC_SEQ_CST) != gen)
			return E_CANCEL;
		if (f->full ? match_text(f, en) : match_entry(f, en)) {
			add_title(out, en);
			got++;
		}
		f->cur++;
	}
	return got;
}

JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWEnt_findEndL(JNIEnv *e, jobject o, jobject fh)
{
	Finder *f = h_find(h_get(e, fh), H_FINDER, 1);

	if (!f)
		return E_HANDLE;
	finder_free(f);
	h_set(e, fh, 0);
	return 0;
}

/* いま走っている findL だけを止める (後から始まる検索には効かない) */
JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWEnt_cancelFind(JNIEnv *e, jobject o)
{
	__atomic_add_fetch(&g_cancel, 1, __ATOMIC_SEQ_CST);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWEnt_getCatalogInfoL(JNIEnv *e, jobject o, jobject h, jobject info)
{
	static const char *const strs[] = { "Header", "JisyoDataMei", "KeySakuseiJyoho", "DougaFolder",
		"DisplaySize", "OnseiFolder", "SyosekiFolder" };
	static const char *const nums[] = { "ColorZuhanAri", "MonochroZuhanAri", "ItaijiJisyoAri",
		"SyosekiSyubetsu", "InsatsuKinshi", "HyoujiLKinshi", "ZuhanInyouKinshi", "TextInyouKinshi",
		"ColorGazouInyouKyoka", "TairyouInyouKyoka", "DougaInyouKyoka", "DougaAri", "OnseiAri",
		"GaijiAri", "MenuAri", "PopupMenuAri", "MidashiKensakuAri", "FukugouKensakuAri",
		"JavaScriptKakucyoAri", "AssyukuNinsyouJyoho" };
	jclass cls;
	Book *b;
	char name[64];

	if (!info)
		return E_ARG;
	cls = (*e)->GetObjectClass(e, info);
	pthread_mutex_lock(&g_slock);
	b = sbook(e, h);
	for (size_t i = 0; i < sizeof(strs) / sizeof(*strs); i++) {
		const char *v = b ? cat(b, strs[i]) : NULL;
		jstring j = (*e)->NewStringUTF(e, v ? v : "");
		snprintf(name, sizeof(name), "m%s", strs[i]);
		(*e)->SetObjectField(e, info, (*e)->GetFieldID(e, cls, name, "Ljava/lang/String;"), j);
		(*e)->DeleteLocalRef(e, j);
	}
	for (size_t i = 0; i < sizeof(nums) / sizeof(*nums); i++) {
		const char *v = b ? cat(b, nums[i]) : NULL;
		jlong n = v ? strtol(v, NULL, 0) : 0;
		if (!strcmp(nums[i], "FukugouKensakuAri"))
			n = b && fuku_count(b) > 0;
		snprintf(name, sizeof(name), "m%s", nums[i]);
		(*e)->SetLongField(e, info, (*e)->GetFieldID(e, cls, name, "J"), n);
	}
	pthread_mutex_unlock(&g_slock);
	return b ? 0 : E_HANDLE;
}

/* 書籍フォルダ (または .osw) のカタログにある複合検索の定義。無ければ 0 件で 0 */
JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWEnt_getFukugouDataL(JNIEnv *e, jobject o, jstring jdir, jobject list)
{
	char *dir = jstr(e, jdir), k[32];
	Book *b = book_load(dir, 0);
	List *l = list_of(e, list);
	int count;

	free(dir);
	if (!l || !b) {
		book_free(b);
		return l ? E_PATH : E_ARG;
	}
	count = fuku_count(b);
	pthread_mutex_lock(&g_lock);
	for (int n = 1; n <= count; n++) {
		Item *it = item_new(l);
		const char *v;
		snprintf(k, sizeof(k), "Fukugou.%d", n);
		it->s[0] = sdup(cat(b, k));
		it->num[0] = n;
		for (int m = 1; m <= 5; m++) {
			char *def, *q;
			Item *fm;
			snprintf(k, sizeof(k), "Fukugou.%d.%d", n, m);
			if (!(v = cat(b, k)))
				break;
			it->sub = realloc(it->sub, m * sizeof(Item));
			fm = memset(&it->sub[it->nsub++], 0, sizeof(Item));
			q = def = sdup(v);
			fm->s[0] = sdup(tok(&q, '|'));
			fm->num[0] = atoi(tok(&q, '|'));
			fm->s[1] = sdup(tok(&q, '|'));
			fm->s[2] = sdup(tok(&q, '|'));
			fm->s[3] = sdup(tok(&q, '|'));
			free(def);
		}
	}
	pthread_mutex_unlock(&g_lock);
	book_free(b);
	return 0;
}

/* index.tsv の順で (fileID, anchor) の前 (-1) / 次 (1) の見出し。端なら -1 */
JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWEnt_getItemL(JNIEnv *e, jobject o, jobject h, jint dir, jstring jfid, jstring janc, jobject outFid, jobject outAnc)
{
	char *fid = jstr(e, jfid), *anc = jstr(e, janc);
	Book *b;
	jint r = E_NOTFOUND;

	set_str(e, outFid, "");
	set_str(e, outAnc, "");
	pthread_mutex_lock(&g_slock);
	b = sbook(e, h);
	if (!b) {
		r = E_HANDLE;
	} else if (dir != 1 && dir != -1) {
		r = E_ARG;
	} else {
		int i = find_entry(b, fid, anc);
		for (int j = i + dir; i >= 0 && j >= 0 && j < b->nent; j += dir) {
			const Entry *a = &b->ent[i], *c = &b->ent[j];
			if (strcmp(a->fileID, c->fileID) || strcmp(a->anchor, c->anchor)) {
				set_str(e, outFid, c->fileID);
				set_str(e, outAnc, c->anchor);
				r = 0;
				break;
			}
		}
	}
	pthread_mutex_unlock(&g_slock);
	free(fid);
	free(anc);
	return r;
}

/* honmon/<file> を語の強調付きで返し、タイトルは index の (fileID, anchor) のもの */
JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWEnt_expansionLC(JNIEnv *e, jobject o, jobject h, jstring jfile, jstring janc, jstring jwords, jstring jem1, jstring jem2, jboolean isCurrent, jobject body, jobject title)
{
	char *file = jstr(e, jfile), *anc = jstr(e, janc), *words = jstr(e, jwords);
	char *em1 = jstr(e, jem1), *em2 = jstr(e, jem2), *page = NULL, *dot;
	Book *b;
	jint r = 0;

	set_str(e, body, "");
	set_str(e, title, "");
	pthread_mutex_lock(&g_slock);
	b = sbook(e, h);
	if (!b) {
		r = E_HANDLE;
	} else if (!(page = readpage(b, "honmon", file))) {
		r = E_NOTFOUND;
	} else {
		char *html = emphasize(page, words, em1, em2);
		int i;
		set_str(e, body, html);
		free(html);
		if ((dot = strrchr(file, '.')))
			*dot = 0;
		i = find_entry(b, file, anc);
		set_str(e, title, i >= 0 ? b->ent[i].title : "");
	}
	pthread_mutex_unlock(&g_slock);
	free(page);
	free(file);
	free(anc);
	free(words);
	free(em1);
	free(em2);
	return r;
}

/* 書籍内の <subDir>/<file> をそのまま返す */
JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWEnt_expansionSimpleLC(JNIEnv *e, jobject o, jobject h, jstring jsub, jstring jfile, jobject out)
{
	char *sub = jstr(e, jsub), *file = jstr(e, jfile), *page = NULL;
	Book *b;
	jint r = 0;

	set_str(e, out, "");
	pthread_mutex_lock(&g_slock);
	b = sbook(e, h);
	if (!b)
		r = E_HANDLE;
	else if (!(page = readpage(b, sub, file)))
		r = E_NOTFOUND;
	else
		set_str(e, out, page);
	pthread_mutex_unlock(&g_slock);
	free(page);
	free(sub);
	free(file);
	return r;
}

/* src を dst に写す (一時ファイルに書いてから置き換える)。src が無ければ -1 */
JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWEnt_extractToFileL(JNIEnv *e, jobject o, jstring jsrc, jstring jdst)
{
	char *src = jstr(e, jsrc), *dst = jstr(e, jdst), *tmp, buf[8192];
	FILE *in, *out;
	size_t n;
	jint r = 0;

	if (!isfile(src) || !(in = fopen(src, "rb"))) {
		r = E_NOTFOUND;
	} else {
		if (asprintf(&tmp, "%s.tmp", dst) < 0)
			abort();
		if (!(out = fopen(tmp, "wb"))) {
			r = E_WRITE;
		} else {
			while ((n = fread(buf, 1, sizeof(buf), in)) > 0)
				if (fwrite(buf, 1, n, out) != n)
					r = E_WRITE;
			if (fclose(out) != 0 || r || rename(tmp, dst) != 0) {
				r = E_WRITE;
				remove(tmp);
			}
		}
		fclose(in);
		free(tmp);
	}
	free(src);
	free(dst);
	return r;
}

JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWEnt_extractToStringL(JNIEnv *e, jobject o, jstring jpath, jobject out)
{
	char *path = jstr(e, jpath), *txt = readtext(path);
	jint r = txt ? 0 : E_NOTFOUND;

	set_str(e, out, txt);
	free(txt);
	free(path);
	return r;
}

/* 目次 (JetKWSample 用): ブロック 0 ひとつに index の見出しが順に並ぶ */
JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWEnt_getMidashiBlockSize(JNIEnv *e, jobject o, jobject h, jobject size)
{
	Book *b;

	if (!size)
		return E_ARG;
	pthread_mutex_lock(&g_slock);
	b = sbook(e, h);
	set_int(e, size, b ? 1 : 0);
	pthread_mutex_unlock(&g_slock);
	return b ? 0 : E_HANDLE;
}

JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWEnt_getNumberOfMidashiInBlock(JNIEnv *e, jobject o, jobject h, jint block, jobject count)
{
	Book *b;

	if (!count || block < 0)
		return E_ARG;
	pthread_mutex_lock(&g_slock);
	b = sbook(e, h);
	set_int(e, count, (b && block == 0) ? b->nent : 0);
	pthread_mutex_unlock(&g_slock);
	return b ? 0 : E_HANDLE;
}

JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWEnt_getMidashiItemsL(JNIEnv *e, jobject o, jobject h, jint block, jobject parents, jint start, jint count, jobject titles)
{
	List *out = list_of(e, titles);
	Book *b;

	if (!out || block < 0 || start < 0)
		return E_ARG;
	pthread_mutex_lock(&g_slock);
	b = sbook(e, h);
	for (int i = start; b && block == 0 && i < b->nent && i - start < count; i++)
		add_title(out, &b->ent[i]);
	pthread_mutex_unlock(&g_slock);
	return b ? 0 : E_HANDLE;
}

/* ---------------------------------------------------------------- CJetKWContents */

JNIEXPORT void JNICALL Java_com_belnonex_jetkwlib_CJetKWContents_constructor(JNIEnv *e, jobject o) { list_ctor(e, o); }
JNIEXPORT void JNICALL Java_com_belnonex_jetkwlib_CJetKWContents_destructor(JNIEnv *e, jobject o) { list_dtor(e, o); }
JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWContents_getCount(JNIEnv *e, jobject o) { return list_count(e, o); }
JNIEXPORT void JNICALL Java_com_belnonex_jetkwlib_CJetKWContents_reset(JNIEnv *e, jobject o) { list_reset(e, o); }
JNIEXPORT jstring JNICALL Java_com_belnonex_jetkwlib_CJetKWContents_getPath(JNIEnv *e, jobject o, jint i) { return item_str(e, o, i, -1, 0); }
JNIEXPORT jstring JNICALL Java_com_belnonex_jetkwlib_CJetKWContents_getBookName(JNIEnv *e, jobject o, jint i) { return item_str(e, o, i, -1, 1); }
JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWContents_getBookType(JNIEnv *e, jobject o, jint i) { return item_num(e, o, i, -1, 0); }
JNIEXPORT jboolean JNICALL Java_com_belnonex_jetkwlib_CJetKWContents_isEnabled(JNIEnv *e, jobject o, jint i) { return item_num(e, o, i, -1, 1) != 0; }

/* ---------------------------------------------------------------- CJetKWTitles */

JNIEXPORT void JNICALL Java_com_belnonex_jetkwlib_CJetKWTitles_constructor(JNIEnv *e, jobject o) { list_ctor(e, o); }
JNIEXPORT void JNICALL Java_com_belnonex_jetkwlib_CJetKWTitles_destructor(JNIEnv *e, jobject o) { list_dtor(e, o); }
JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWTitles_getCount(JNIEnv *e, jobject o) { return list_count(e, o); }
JNIEXPORT void JNICALL Java_com_belnonex_jetkwlib_CJetKWTitles_reset(JNIEnv *e, jobject o) { list_reset(e, o); }
JNIEXPORT jstring JNICALL Java_com_belnonex_jetkwlib_CJetKWTitles_getTitle(JNIEnv *e, jobject o, jint i) { return item_str(e, o, i, -1, 0); }
JNIEXPORT jstring JNICALL Java_com_belnonex_jetkwlib_CJetKWTitles_getFileID(JNIEnv *e, jobject o, jint i) { return item_str(e, o, i, -1, 1); }
JNIEXPORT jstring JNICALL Java_com_belnonex_jetkwlib_CJetKWTitles_getAnchor(JNIEnv *e, jobject o, jint i) { return item_str(e, o, i, -1, 2); }
JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWTitles_getContentNo(JNIEnv *e, jobject o, jint i) { return item_num(e, o, i, -1, 0); }

JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWTitles_setContentNo(JNIEnv *e, jobject o, jint i, jint no)
{
	Item *it;

	pthread_mutex_lock(&g_lock);
	if ((it = item_at(e, o, i, -1)))
		it->num[0] = no;
	pthread_mutex_unlock(&g_lock);
	return it ? 0 : E_ARG;
}

/* ---------------------------------------------------------------- CJetKWFindParameters */

JNIEXPORT void JNICALL Java_com_belnonex_jetkwlib_CJetKWFindParameters_constructor(JNIEnv *e, jobject o) { list_ctor(e, o); }
JNIEXPORT void JNICALL Java_com_belnonex_jetkwlib_CJetKWFindParameters_destructor(JNIEnv *e, jobject o) { list_dtor(e, o); }

JNIEXPORT void JNICALL Java_com_belnonex_jetkwlib_CJetKWFindParameters_add(JNIEnv *e, jobject o, jint match, jstring jattr, jstring jtext)
{
	char *attr = jstr(e, jattr), *text = jstr(e, jtext);
	List *l;

	pthread_mutex_lock(&g_lock);
	if ((l = list_of(e, o))) {
		Item *it = item_new(l);
		it->s[0] = attr;
		it->s[1] = fold(text);
		it->num[0] = match;
		attr = NULL;
	}
	pthread_mutex_unlock(&g_lock);
	free(attr);
	free(text);
}

/* ---------------------------------------------------------------- CJetKWFukugouList */

JNIEXPORT void JNICALL Java_com_belnonex_jetkwlib_CJetKWFukugouList_constructor(JNIEnv *e, jobject o) { list_ctor(e, o); }
JNIEXPORT void JNICALL Java_com_belnonex_jetkwlib_CJetKWFukugouList_destructor(JNIEnv *e, jobject o) { list_dtor(e, o); }
JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWFukugouList_getCount(JNIEnv *e, jobject o) { return list_count(e, o); }
JNIEXPORT void JNICALL Java_com_belnonex_jetkwlib_CJetKWFukugouList_reset(JNIEnv *e, jobject o) { list_reset(e, o); }
JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWFukugouList_getIndexNo(JNIEnv *e, jobject o, jint i) { return item_num(e, o, i, -1, 0); }
JNIEXPORT jstring JNICALL Java_com_belnonex_jetkwlib_CJetKWFukugouList_getTitle(JNIEnv *e, jobject o, jint i) { return item_str(e, o, i, -1, 0); }
JNIEXPORT jstring JNICALL Java_com_belnonex_jetkwlib_CJetKWFukugouList_getFormCtrlType(JNIEnv *e, jobject o, jint i, jint k) { return item_str(e, o, i, k, 0); }
JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWFukugouList_getFormMatchType(JNIEnv *e, jobject o, jint i, jint k) { return item_num(e, o, i, k, 0); }
JNIEXPORT jstring JNICALL Java_com_belnonex_jetkwlib_CJetKWFukugouList_getFormAttr(JNIEnv *e, jobject o, jint i, jint k) { return item_str(e, o, i, k, 1); }
JNIEXPORT jstring JNICALL Java_com_belnonex_jetkwlib_CJetKWFukugouList_getFormTitle(JNIEnv *e, jobject o, jint i, jint k) { return item_str(e, o, i, k, 2); }
JNIEXPORT jstring JNICALL Java_com_belnonex_jetkwlib_CJetKWFukugouList_getFormRefFileName(JNIEnv *e, jobject o, jint i, jint k) { return item_str(e, o, i, k, 3); }

JNIEXPORT jint JNICALL Java_com_belnonex_jetkwlib_CJetKWFukugouList_getFormsCount(JNIEnv *e, jobject o, jint i)
{
	Item *it;
	jint r;

	pthread_mutex_lock(&g_lock);
	it = item_at(e, o, i, -1);
	r = it ? it->nsub : 0;
	pthread_mutex_unlock(&g_lock);
	return r;
}
